package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK: events of one ad unit, called on the main thread.
 */
public interface MaxAdListener {
	void onAdLoaded(MaxAd ad);
	void onAdDisplayed(MaxAd ad);
	void onAdHidden(MaxAd ad);
	void onAdClicked(MaxAd ad);
	void onAdLoadFailed(String adUnitId, int errorCode);
	void onAdDisplayFailed(MaxAd ad, int errorCode);
}
