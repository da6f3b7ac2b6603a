package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

/**
 * Stand-in for the AppLovin MAX SDK: the banner view is a plain strip that shows the word "Ad";
 * every load is filled and reported on the main thread.
 */
public class MaxAdView extends FrameLayout {
	private MaxAdViewAdListener listener;

	public MaxAdView(String adUnitId, Activity activity) {
		super(activity);
		setBackgroundColor(Color.DKGRAY);
		TextView label = new TextView(activity);
		label.setText("Ad");
		label.setTextColor(Color.WHITE);
		addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setListener(MaxAdViewAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdLoaded(new MaxAd() {});
			}
		});
	}
}
