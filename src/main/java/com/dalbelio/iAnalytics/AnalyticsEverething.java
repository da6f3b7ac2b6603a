package com.dalbelio.iAnalytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.HashMap;

/**
 * Base of the analytics systems. Each system overrides the init form it is created with, the
 * events it reports and the lifecycle calls it needs; the rest do nothing, and an event that is
 * not handled answers false.
 */
public class AnalyticsEverething {
	public enum Events {
		EVENT_BUY_INAPP
	}

	/**
	 * There are several init forms so that each system can override the one that gives it what it
	 * needs.
	 */
	public void init(HashMap<String, Object> dict) {
	}

	public void init(Activity activity, HashMap<String, Object> dict) {
	}

	public void init(Application app, HashMap<String, Object> dict) {
	}

	public void init(Context context, Application app, HashMap<String, Object> dict) {
	}

	public void setActivity(Activity activity) {
	}

	/**
	 * A system that does not override this answers false for every event.
	 */
	public boolean Event(Events eventsId, HashMap<String, String> dict) {
		return false;
	}

	public boolean Event(String stat_eventName, String stat_paramName) {
		return false;
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}
}
