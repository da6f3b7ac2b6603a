/*
 * Forwards in-app purchases and named events to the Cuebiq SDK. init fills a fixed price table and
 * stores the activity as mContext, which both Event overloads pass to collectCustomEvents, so init
 * must run first.
 */
package com.dalbelio.Metrica;

import android.app.Activity;
import android.content.Context;

import com.cuebiq.cuebiqsdk.CuebiqSDK;
import com.dalbelio.iAnalytics.AnalyticsEverething;

import java.util.HashMap;

import org.json.JSONObject;

public class CuebiqImpl extends AnalyticsEverething
{
	private static final String TAG = "Cubeiq";
	Context mContext;

	private void Log(String message)
	{
	}
	
 	/**
 	 * Keys are lowercase product names and values are dollar prices, filled in init; any name not
 	 * listed here is reported with a price of 0.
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
			// Purchase data that is absent or not valid JSON throws here, and the catch keeps the
			// in-app name as the product id.
			try {
				JSONObject obj = new JSONObject(ipurchaseData);
				productIdInApp = obj.getString("productId");
			} catch (Exception e) {}
			
			// The price is sent as truncated cents, so noads at 1.99 goes out as "price - 199",
			// and an unknown product as "price - 0".
			CuebiqSDK.collectCustomEvents(mContext, "InApp", productIdInApp, "price - " + ((int)(inappPurchasePrice * 100)), "", "");
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean Event(String stat_eventName, String stat_paramName) 
	{
		// Null or empty names never reach the SDK, and an exception thrown by the SDK call also
		// yields false.
		if ((stat_eventName == null) || (stat_eventName.length() == 0))
			return false;
		
		try {
			CuebiqSDK.collectCustomEvents(mContext, stat_eventName, stat_paramName, "", "", "");
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}

	@Override
	public void init(Activity activity, HashMap<String, Object> dict) {

		prices.put("inappstarterkit", 3.99f);
		prices.put("mana_unlimited", 99.99f);
		prices.put("noads", 1.99f);
		
		prices.put("mana1000", 3.99f);
		prices.put("mana3000", 9.99f);
		prices.put("mana10000", 24.99f);
		prices.put("mana30000", 49.99f);
		
		prices.put("unlock", 1.99f);
		
		this.mContext = activity;

		CuebiqSDK.enableSDKCollection(mContext);
	}
}
