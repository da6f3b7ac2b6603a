package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the GameAnalytics SDK's session tracking by hand: each call is recorded in the
 * app's log under "GameAnalytics".
 */
public class GAPlatform {
    private static final String TAG = "GameAnalytics";

    public static void onActivityResumed(Activity activity) {
        Log.i(TAG, "activity resumed: " + activity.getLocalClassName());
    }

    public static void onActivityPaused(Activity activity) {
        Log.i(TAG, "activity paused: " + activity.getLocalClassName());
    }

    public static void onActivityStopped(Activity activity) {
        Log.i(TAG, "activity stopped: " + activity.getLocalClassName());
    }
}
