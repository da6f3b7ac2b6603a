/*
 * Owns one MAX banner view pinned to the bottom of the activity's content view. createBannerAd
 * builds the view, attaches it and starts loading it while hidden. setBannerVisible records the
 * requested visibility and applies it, and onAdLoaded applies that request again, so a show made
 * before the first load succeeds takes effect once the ad arrives.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

public class MaxBannerAdImpl implements MaxAdViewAdListener
{
	private Activity m_context;
	private MaxAdView adView;
	String bannerAdUnit;
	/**
	 * Set only by the load callbacks; hasLoadedBanner reports it.
	 */
	boolean m_hasLoadedBanner;
	boolean m_isVisible;


	public MaxBannerAdImpl(Activity context, String adUnit) {
		bannerAdUnit = adUnit;
		m_context = context;
	}

	/**
	 * Must run before setBannerVisible, which dereferences adView. It also adds a view to the
	 * activity's content, so it needs the thread that owns those views.
	 */
	public void createBannerAd()
	{
		m_isVisible = false;
		adView = new MaxAdView( bannerAdUnit, m_context );

		adView.setListener( this );

		// Banner height on phones and tablets is 50 and 90, respectively
		boolean isTablet = AppLovinSdkUtils.isTablet( m_context );
		int heightPx = AppLovinSdkUtils.dpToPx( m_context, isTablet ? 90 : 50 );

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
		params.gravity = Gravity.BOTTOM;
		adView.setLayoutParams(params);

		ViewGroup rootView = m_context.findViewById(android.R.id.content);
		rootView.addView(adView);

		adView.setVisibility(View.GONE);
		adView.loadAd();
	}

	public boolean hasLoadedBanner() {
		return m_hasLoadedBanner;
	}

	@Override
	public void onAdClicked(final MaxAd ad) {

	}

	@Override
	public void onAdCollapsed(final MaxAd ad) {}

	@Override
	public void onAdExpanded(final MaxAd ad) {}

	@Override
	public void onAdLoaded(final MaxAd ad)
	{
		m_hasLoadedBanner = true;
		setBannerVisible(m_isVisible);
	}

	@Override
	public void onAdLoadFailed(final String adUnitId, final int errorCode)
	{
		m_hasLoadedBanner = false;
		// After a failed load the banner is hidden; the visibility request stays for the next load.
		adView.setVisibility(View.GONE);
	}

	@Override
	public void onAdDisplayed(final MaxAd ad)
	{

	}

	@Override
	public void onAdHidden(final MaxAd ad)
	{

	}

	@Override
	public void onAdDisplayFailed(final MaxAd ad, final int errorCode){

	}

	/**
	 * Applies the state to the view at once, even if no ad has loaded yet.
	 */
	public  void setBannerVisible(boolean visible)
	{
		m_isVisible = visible;
		if (visible) {
			adView.setVisibility(View.VISIBLE);
		}
		else {
			adView.setVisibility(View.GONE);
		}
	}
}
