package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

/**
 * Stand-in for the AppLovin MAX SDK: the common part of the full-screen ads. Every load is filled
 * and reported on the main thread; an ad is shown once, then a new one must be loaded.
 */
abstract class FullscreenAd<L extends MaxAdListener> {
	L listener;
	private MaxAd loaded;

	public void setListener(L listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = new MaxAd() {};
				listener.onAdLoaded(loaded);
			}
		});
	}

	public boolean isReady() {
		return loaded != null;
	}

	public void showAd() {
		if (loaded == null) {
			return;
		}
		MaxAd ad = loaded;
		loaded = null;
		// Hidden fires inside showAd; MAX waits for the user to close.
		listener.onAdDisplayed(ad);
		played(ad);
		listener.onAdHidden(ad);
	}

	/** What happens between display and hiding. */
	void played(MaxAd ad) {
	}
}
