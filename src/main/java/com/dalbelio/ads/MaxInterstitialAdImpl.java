/*
 * Keeps one MAX interstitial loaded. createInterstitialAd starts the first load, each hide or
 * display failure loads the next ad, and a failed load retries after three seconds.
 * hasInterstitial and showInterstitial expect createInterstitialAd to have run already.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;

public class MaxInterstitialAdImpl implements MaxAdListener
{
	private Activity m_context;
	private MaxInterstitialAd interstitialAd;
	String interstitialAdUnit;

	public MaxInterstitialAdImpl(Activity context, String adUnit) {
		interstitialAdUnit = adUnit;
		m_context = context;
	}

	public void createInterstitialAd()
	{
		interstitialAd = new MaxInterstitialAd(interstitialAdUnit, m_context );
		interstitialAd.setListener( this );
		interstitialAd.loadAd();
	}

	public boolean hasInterstitial() {
		// Ready means a loaded ad is waiting to be shown.
		return interstitialAd.isReady();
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
		interstitialAd.loadAd();
	}

	@Override
	public void onAdClicked(final MaxAd ad) { }

	@Override
	public void onAdLoadFailed(final String adUnitId, final int errorCode)
	{
		// retry loading after a fixed delay
		long delayMillis = 3000;

		// new Handler() binds to the calling thread's Looper, so the retry runs on the thread that
		// received the failure. Retries repeat with no limit while loads keep failing.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				interstitialAd.loadAd();
			}
		}, delayMillis );
	}

	@Override
	public void onAdDisplayFailed(final MaxAd ad, final int errorCode)
    {
		// load the next ad after a failed display
		interstitialAd.loadAd();
	}

	public void showInterstitial() {

		interstitialAd.showAd();
	}
}
