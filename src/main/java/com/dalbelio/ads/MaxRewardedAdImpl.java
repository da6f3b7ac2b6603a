/*
 * Runs the same load cycle as the interstitial wrapper, for a MAX rewarded ad: load on creation,
 * reload after a hide or a display failure, and retry three seconds after a failed load. The one
 * addition is onUserRewarded, which tells the owning MAXImpl that the video succeeded. MAXImpl
 * then passes the stored bonus on to its listener.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

public class MaxRewardedAdImpl implements MaxRewardedAdListener
{
	private Activity m_context;
	private MaxRewardedAd rewardedAd;
	String rewardedAdUnit;
	MAXImpl m_maxImpl;

	public MaxRewardedAdImpl(Activity context, String adUnit, MAXImpl maxImpl)
	{
		m_maxImpl = maxImpl;
		rewardedAdUnit = adUnit;
		m_context = context;
	}

	public void createRewardedAd()
	{
		// getInstance hands back the SDK's rewarded ad object for this ad unit rather than a
		// freshly built one.
		rewardedAd = MaxRewardedAd.getInstance( rewardedAdUnit, m_context );
		rewardedAd.setListener( this );

		rewardedAd.loadAd();
	}

	public boolean hasRewarded() {
		return rewardedAd.isReady();
	}

	// MAX Ad Listener
	@Override
	public void onAdLoaded(final MaxAd maxAd)
	{

	}

	@Override
	public void onAdDisplayed( final MaxAd ad)
	{
	}

	@Override
	public void onAdHidden(final MaxAd ad)
	{
		rewardedAd.loadAd();
	}

	@Override
	public void onAdClicked(final MaxAd ad) { }

	@Override
	public void onAdLoadFailed(final String adUnitId, final int errorCode)
	{
		// retry loading after a fixed delay
		long delayMillis = 3000;

		// As in the interstitial wrapper, the retry runs on the Looper of the thread that created
		// this Handler, and it repeats for as long as loads keep failing.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				rewardedAd.loadAd();
			}
		}, delayMillis );
	}

	@Override
	public void onAdDisplayFailed(final MaxAd ad, final int errorCode)
	{
		// load the next ad after a failed display
		rewardedAd.loadAd();
	}

	public void onRewardedVideoStarted(final MaxAd ad) {}

	public void onRewardedVideoCompleted(final MaxAd ad) {}

	/**
	 * This is the only path that reports success; a closed or failed video never calls
	 * __callback_end_video.
	 */
	public void onUserRewarded(final MaxAd ad, final MaxReward reward)
	{
		// Rewarded ad was displayed and user should receive the reward
		m_maxImpl.__callback_end_video(true);
	}

	public void showRewarded() {

		rewardedAd.showAd();
	}
}
