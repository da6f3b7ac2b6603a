/*
 * Sends the game's analytics to Yandex Metrica. init reads the application id and the activity
 * from dict, activates the SDK and fills a table that maps STAT_ names to reported names.
 * Purchases go out as one "buyInApp" event carrying a hand-built JSON string. A named event is
 * reported under its mapped name when one exists, and under its raw name on every call.
 */
package com.dalbelio.Metrica;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.dalbelio.iAnalytics.AnalyticsEverething;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.util.HashMap;

public class YandexMetricaImpl extends AnalyticsEverething
{
	private static final String TAG = "YandexMetricaImpl";

	private void Log(String message)
	{
		Log.e(TAG, message);
	}
	
	Activity m_context;
	
 	/**
 	 * Filled in init. Inside the purchase Event overload, the parameter of the same name hides
 	 * this field.
 	 */
 	HashMap<String, String> dict = new HashMap<String, String>();
	
	@Override
	public boolean Event(Events eventsId, HashMap<String, String> dict) 
	{
		if (eventsId == null)
			return false;
		
		// Every non-null event id returns true, but only EVENT_BUY_INAPP with an InAppName sends
		// anything.
		switch(eventsId) {
        case EVENT_BUY_INAPP:

            if (dict.containsKey("InAppName")) {
                //buy inapp event
                String inappPurchaseID = dict.get("InAppName").toLowerCase();
                float inappPurchasePrice = 0.00f;
                
                if (dict.get("InAppPrice") != null)
                	inappPurchasePrice = Float.parseFloat(dict.get("InAppPrice"));
                
                String InAppCurrency = dict.get("InAppCurrency");
                
                // With "NoAds", "1.99" and "USD" this gives {"InAppName":"noads",
                // "InAppPrice":"1.99","InAppCurrency":"USD"}. A missing currency appears as the
                // text null.
                String eve = "{\"InAppName\":\"" + inappPurchaseID + "\", \"InAppPrice\":\"" + inappPurchasePrice + "\",\"InAppCurrency\":\"" + InAppCurrency + "\"}";
                Log("buyInApp = " + eve);
                YandexMetrica.reportEvent("buyInApp", eve);
            
                return true;
            }
            return true;
			
		default:
			return true;
		}
	}
	
	@Override
	public boolean Event(String stat_eventName, String stat_paramName) 
	{
		if (dict.containsKey(stat_eventName))
		{
			Log("Event: " + stat_eventName + "  " + stat_paramName);
			
			String event_name = dict.get(stat_eventName);
			
			// With the parameter "gems", this yields "element_opened__gems".
			if (stat_eventName.equals("STAT_ELEMENT_OPENED_SHOP_ADS"))
				event_name += stat_paramName;

			Log("Event_name: " + event_name);
			
			YandexMetrica.reportEvent(event_name);
		}
		else
			Log("not present Event: " + stat_eventName + "  " + stat_paramName);
		
		// Because of this call, a mapped name produces two events, and the method returns false in
		// every case.
		YandexMetrica.reportEvent(stat_eventName);
		return false;
	}

	@Override
	public void init(HashMap<String, Object> dict) {
		
		Log("YandexMetricaImpl: init: >>");
		
		final String applicationID = (String) dict.get("applicationID");
		m_context = (Activity) dict.get("Context");
		
		final YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(applicationID).withLogs().build();
		YandexMetrica.activate(m_context.getApplicationContext(), config);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
        	YandexMetrica.enableActivityAutoTracking(m_context.getApplication());
        
        this.dict.put("STAT_AD_HINT_CLICKED",			"hint_video_button_pressed");
        this.dict.put("STAT_HINT_USE",					"hint_button_pressed");
        this.dict.put("STAT_CHEST_OPENED",				"chest_button_pressed");
        this.dict.put("STAT_CHEST_VIDEO_CLICKED",		"chest_video_button_pressed");
        this.dict.put("STAT_ELEMENT_OPENED_SHOP_ADS",	"element_opened__");
		
		Log("YandexMetricaImpl: init: " + applicationID);
	}

	@Override
	public void onPause(Activity activity) {
		Log("onPause");
	    // Below API 14, init did not enable auto tracking, so sessions are paused and resumed here
	    // using the activity saved by init.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
	        YandexMetrica.pauseSession(m_context);
	}

	@Override
	public void onResume(Activity activity) {
		Log("onResume");
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	        YandexMetrica.resumeSession(m_context);
	}
}
