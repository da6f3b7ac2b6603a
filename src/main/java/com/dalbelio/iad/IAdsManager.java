/*
 * Abstract contract between the game and its ad networks. init takes the activity, a resource map
 * and the numbered callbacks. Each ad kind pairs a has query with a show call that takes the
 * network name, and the on methods pass on the host activity's lifecycle.
 */
package com.dalbelio.iad;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * The ads manager as GameService and the ad networks see it. Networks are picked by name; notify
 * passes an event to the callback registered under its number.
 */
public abstract class IAdsManager {
	public abstract void init(Activity mainActivity, Map<String, String> resources, Map<Integer, IAdsManagerCallback> callbacks);
	public abstract void initMediations(String name, String prior, int max_prior);
	public abstract void notify(int type, String meta);
	/**
	 * TestAdsActivity shows this text as the list of networks found.
	 */
	public abstract String getFindedLibs();

	public abstract int getPoints(String sNetName);
	public abstract void spendPoints(String sNetName);

	public abstract boolean hasBanner(String name);
	public abstract boolean hasDebug(String name);
	public abstract boolean hasInterstitial(String name);
	public abstract boolean hasOffer(String name);
	public abstract boolean hasVideo(String name);

	/**
	 * Passing visible false hides the banner, since there is no separate hide call.
	 */
	public abstract void showBanner(String name, boolean visible);
	public abstract void showDebug(String name);
	public abstract void showInterstitial(String name);
	public abstract void showOffer(String name);
	public abstract void showVideo(String name, String metaInfo);

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
	public abstract boolean onBackPressed();
	public abstract void onDestroy();
	public abstract void onPause();
	public abstract void onResume();
	public abstract void onStart();
	public abstract void onStop();
}
