/*
 * Connects the AppLovin MAX SDK to the AdBase interface, supplying interstitial, rewarded and
 * banner ads. The constructor reads three ad unit codes, reports no user consent and starts SDK
 * initialization. The per-format wrappers are created and start loading only when that
 * asynchronous callback fires. Until then every has method answers false and every show method
 * does nothing. Rewards come back through MaxRewardedAdImpl calling __callback_end_video.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.os.Build;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.dalbelio.iad.IAdsManager;

import java.util.Map;

public class MAXImpl extends AdBase
{
	private static final String TAG = "MAXImpl";

	private MaxBannerAdImpl bannerAd;
	private MaxInterstitialAdImpl interstitialAd;
	private MaxRewardedAdImpl rewardedAd;

	FrameLayout mBannerPlaceholder;
	String rewarderAdUnit;
	String interstitialAdUnit;
	String bannerAdUnit;
	Boolean mBannerVisible = false;

	@SuppressWarnings("ResultOfMethodCallIgnored")
	public MAXImpl(Activity context, IAdsManager onejoysClient, Map<String, String> codes) {
		super(context, onejoysClient, "MAXImpl");
		
		
		log("*** MAXImpl ***");

		// On API level 14 or lower the constructor throws an Error instead of returning.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			rewarderAdUnit = codes.get("maxRewarderAdUnit");
			interstitialAdUnit = codes.get("maxInterstitialAdUnit");
			bannerAdUnit = codes.get("maxBannerAdUnit");

			// No consent has been asked for here, so none is reported before the SDK is initialized.
			AppLovinPrivacySettings.setHasUserConsent( false, context);

			final AppLovinSdk sdk = AppLovinSdk.getInstance(m_context );
			sdk.setMediationProvider( "max" );
			
			AppLovinSdk.initializeSdk(m_context, new AppLovinSdk.SdkInitializationListener() {
				@Override
				public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
				{
					// A format is skipped only when its code is exactly the empty string. Each
					// wrapper is created and starts loading inside this callback.
					if(!"".equals(interstitialAdUnit)) {
						interstitialAd = new MaxInterstitialAdImpl(context, interstitialAdUnit);
						interstitialAd.createInterstitialAd();
					}

					if(!"".equals(rewarderAdUnit)) {
						// Passing this lets the rewarded wrapper call __callback_end_video on this
						// object when the user earns the reward.
						rewardedAd = new MaxRewardedAdImpl(context, rewarderAdUnit, MAXImpl.this);
						rewardedAd.createRewardedAd();
					}

					if(!"".equals(bannerAdUnit)) {
						bannerAd = new MaxBannerAdImpl(context, bannerAdUnit);
						bannerAd.createBannerAd();
					}
				}
			} );
		} else {
			throw new Error("Peak not supposted current android sdk");
		}
	}

	@Override
	public boolean hasInterstitial()
	{
		if(interstitialAd != null) {
			return interstitialAd.hasInterstitial();
		}
		return false;
	}

	@Override
	public boolean hasLoadedBanner()
	{
		boolean result = false;
		if(bannerAd != null) {
			result = bannerAd.hasLoadedBanner();
		}
		return result;
	}

	@Override
	public boolean hasOffer()
	{
		return false;
	}

	@Override
	public boolean hasVideo() {
		if(rewardedAd != null) {
			return rewardedAd.hasRewarded();
		}
		return false;
	}

	@Override
	public void onDestroy() {}

	public void onPause() {
		super.onPause();

	};

	public void onResume() {
		super.onResume();
	}

	/**
	 * Before SDK initialization finishes, the request is dropped because bannerAd is still null.
	 * Afterwards the wrapper stores the request and applies it again when an ad loads.
	 */
	@Override
	public void setVisibleBanner(boolean visible)
	{
		if(bannerAd != null){
			synchronized (mBannerVisible) {
				log("*** setVisibleBanner2 ***" + visible);

				bannerAd.setBannerVisible(visible);

			}
		}


	}

	@Override
	public void showInterstitial()
	{
		if(interstitialAd != null){
			interstitialAd.showInterstitial();
		}
	}

	@Override
	public void showOffer() {}

	/**
	 * The listener gets code 4 with "peak" just before the ad is shown. The reward itself arrives
	 * later as code 3 through __callback_end_video.
	 */
	public void showVideo() {
		if(rewardedAd != null){
			m_listener.notify(4, "peak");
			rewardedAd.showRewarded();

		}
	}

}
