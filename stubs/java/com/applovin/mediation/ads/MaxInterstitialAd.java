package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

/**
 * Stand-in for the AppLovin MAX SDK: an interstitial that is displayed and hidden at once.
 */
public class MaxInterstitialAd extends FullscreenAd<MaxAdListener> {
	public MaxInterstitialAd(String adUnitId, Activity activity) {
	}
}
