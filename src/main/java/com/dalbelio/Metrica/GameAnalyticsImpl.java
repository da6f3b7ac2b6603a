/*
 * Bridges the game's analytics calls to the GameAnalytics SDK. init sets the user id and build,
 * fills the price table and only then calls initializeWithGameKey with the keys taken from dict.
 * Purchases become business events in USD cents, with the raw purchase data and signature
 * attached. Named events become design events with colon-separated ids. The lifecycle overrides
 * forward to GAPlatform only on old Android versions.
 */
package com.dalbelio.Metrica;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.gameanalytics.sdk.GAPlatform;
import com.gameanalytics.sdk.GameAnalytics;
import com.dalbelio.iAnalytics.AnalyticsEverething;

import java.util.HashMap;

import org.json.JSONObject;

public class GameAnalyticsImpl extends AnalyticsEverething
{
	private static final String TAG = "GameAnalytics";

	private void Log(String message)
	{
	}
	
 	/**
 	 * Maps a lowercase product name to its dollar price and is filled in init. Lookups lowercase
 	 * the name, so "NoAds" matches "noads", and unknown names report 0 cents.
 	 */
 	HashMap<String, Float> prices = new HashMap<String, Float>();
	
	@Override
	public boolean Event(Events eventsId, HashMap<String, String> dict) 
	{
		if (eventsId.equals(Events.EVENT_BUY_INAPP) && dict.containsKey("InAppName")) {
			//buy inapp event
			String inappPurchaseID = dict.get("InAppName").toLowerCase();
			float inappPurchasePrice = 0.00f;
			String ipurchaseData = dict.get("PurchaseData");
			String idataSignature = dict.get("DataSignature");
			if( prices.containsKey(inappPurchaseID.toLowerCase()))
			{
				inappPurchasePrice = prices.get(inappPurchaseID.toLowerCase());
			}
			
			// Falls back to the in-app name if the purchase data has no product id
			String productIdInApp = inappPurchaseID;
			try {
				JSONObject obj = new JSONObject(ipurchaseData);
				productIdInApp = obj.getString("productId");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The amount is truncated cents, so mana1000 at 3.99 is sent as 399. The purchase data
			// and signature are passed on unchanged, even when they are null.
			GameAnalytics.addBusinessEventWithCurrency("USD", (int)(inappPurchasePrice * 100), "InApp", productIdInApp, "shop_money", ipurchaseData, "google_play", idataSignature);

			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean Event(String stat_eventName, String stat_paramName) 
	{
		// Null or empty names are dropped, and an exception while building or sending the event
		// returns false.
		if ((stat_eventName == null) || (stat_eventName.length() == 0))
			return false;
		
		try {

			String eventId = "";
			// With no parameter the event id gets a fixed middle part, giving
			// "DalbeLio:Events:<name>"; otherwise it is "DalbeLio:<name>:<param>".
			if ((stat_paramName == null) || (stat_paramName.length() <= 0))
				eventId = "DalbeLio:" + "Events" + ":" + stat_eventName;
			else
				eventId = "DalbeLio:" + stat_eventName + ":" + stat_paramName;
			
			GameAnalytics.addDesignEventWithEventId(eventId);
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}

	@Override
	public void init(Activity activity, HashMap<String, Object> dict) {
		String gameKey = (String) dict.get("GameAnalyticsGameKey");
		String secretKey = (String) dict.get("GameAnalyticsSecretKey");

		// The user id comes from the UDID entry of dict and is set before the SDK is initialized.
		GameAnalytics.configureUserId((String) dict.get("UDID"));

		// BUILD version
		// You can add the version of the game as a "build" property.
		try {
			// The installed package's versionName becomes the build label; if the lookup fails,
			// the build is left unset.
			String appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			if (!appVersion.isEmpty()) {
				GameAnalytics.configureBuild(appVersion);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		prices.put("inappstarterkit", 3.99f);
		prices.put("mana_unlimited", 99.99f);
		prices.put("noads", 1.99f);
		
		prices.put("mana1000", 3.99f);
		prices.put("mana3000", 9.99f);
		prices.put("mana10000", 24.99f);
		prices.put("mana30000", 49.99f);
		
		prices.put("unlock", 1.99f);
		
		GameAnalytics.initializeWithGameKey(activity, gameKey, secretKey);
	}

	@Override
	public void onPause(Activity activity) {
		// The pause is forwarded by hand only below API 14; from API 14 on this override does
		// nothing. Resume and stop follow the same split.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			GAPlatform.onActivityPaused(activity);
		}
	}

	@Override
	public void onResume(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			GAPlatform.onActivityResumed(activity);
		}
	}
	
	@Override
	public void onStop(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			GAPlatform.onActivityStopped(activity);
		}
	}
}
