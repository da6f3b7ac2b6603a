/*
 * Defines a billing interface as a class whose every method does nothing or returns a fixed
 * default, so a build without store billing can use it as is and an implementation overrides only
 * what it supports. Lifecycle hooks match the host activity's callbacks, while buy, consume,
 * purchase and price-list calls each take an opaque value and a callback. OperatinInfo pairs those
 * two for one pending request, so its result can carry the caller's opaque back.
 */
package com.dalbelio.inappsystem;

import android.content.Intent;

import java.util.HashMap;
import java.util.List;

public class IInApp {

	public void onCreate() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onRestart() {
	}

	public void onDestroy() {
	}

	public void logOut() {
	}

	/**
	 * The default of -1 goes with handleActivityResult returning false: no activity result belongs
	 * to this class.
	 */
	public int getRequestCode() {
		return -1;
	}

	public void onNewIntent(Intent data) {
	}

	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		return false;
	}

	public void buyInApp(String productId, long opaque, InAppCallback callback) {
	}

	public void consumeInApp(String productId, long opaque, InAppCallback callback) {
	}

	public void retrievePurchases(long opaque, InAppCallback callback) {
	}

	public boolean hasNonConsumableInApps() {
		return false;
	}

	public String getBonusForInApp(String productId) {
		return "";
	}

	public boolean isInAppEnabled() {
		return false;
	}

	public void setDefaultBuyInAppCallback(InAppCallback callback) {

	}

	public void setSplashCallback(final InAppCallbackBool setSplashEnabled) {

	}

	public boolean hasExternalExitDialog() {
		return false;
	}

	public void showExternalExitDialog(Runnable runnableYes, Runnable runnableNo) {

	}

	public void retrievePriceList(final List<String> productIdsList, long opaque, InAppCallback callback) {

	}

	/**
	 * Holds the opaque value and callback of one pending billing request until its result arrives.
	 */
	public class OperatinInfo {

		private final InAppCallback mCallback;
		private final long mOpaque;

		public OperatinInfo(long opaque, InAppCallback callback) {
			mOpaque = opaque;
			mCallback = callback;
		}

		/**
		 * Writes the opaque into the caller's own map under "opaque" before passing it on; any
		 * exception from the map or the callback is printed and swallowed.
		 */
		public void doCallback(HashMap<String, Object> map) {
			try {
				map.put("opaque", mOpaque);
				mCallback.callback(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Builds a new map with success=false and the exception's localized message; unlike
		 * doCallback it adds no opaque.
		 */
		public void doFail(Exception ex) {

			try {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("success", false);
				map.put("errorMsg", ex.getLocalizedMessage());
				mCallback.callback(map);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public InAppCallback getCallback() {
			return mCallback;
		}

		public long getOpaque() {
			return mOpaque;
		}
	}
}
