package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AppLovin MAX SDK: one rewarded ad per ad unit; showing it plays it to the end
 * and rewards the user.
 */
public class MaxRewardedAd extends FullscreenAd<MaxRewardedAdListener> {
	private static final Map<String, MaxRewardedAd> instances = new HashMap<String, MaxRewardedAd>();

	public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
		MaxRewardedAd ad = instances.get(adUnitId);
		if (ad == null) {
			ad = new MaxRewardedAd();
			instances.put(adUnitId, ad);
		}
		return ad;
	}

	@Override
	void played(MaxAd ad) {
		listener.onRewardedVideoStarted(ad);
		listener.onRewardedVideoCompleted(ad);
		listener.onUserRewarded(ad, new MaxReward() {});
	}
}
