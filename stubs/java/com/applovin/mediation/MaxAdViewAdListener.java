package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK: events of a banner view.
 */
public interface MaxAdViewAdListener extends MaxAdListener {
	void onAdExpanded(MaxAd ad);
	void onAdCollapsed(MaxAd ad);
}
