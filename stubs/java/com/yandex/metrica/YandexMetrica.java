package com.yandex.metrica;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Yandex Metrica SDK: its server cannot be reached here, so each call is recorded
 * with all its fields in the app's log under "YandexMetrica".
 */
public class YandexMetrica {
    private static final String TAG = "YandexMetrica";

    public static void activate(Context context, YandexMetricaConfig config) {
        Log.i(TAG, "activate: apiKey=" + config.apiKey + " logs=" + config.logs + " app=" + context.getPackageName());
    }

    public static void enableActivityAutoTracking(Application application) {
        Log.i(TAG, "enableActivityAutoTracking: " + application.getPackageName());
    }

    public static void resumeSession(Activity activity) {
        Log.i(TAG, "resumeSession: " + activity.getLocalClassName());
    }

    public static void pauseSession(Activity activity) {
        Log.i(TAG, "pauseSession: " + activity.getLocalClassName());
    }

    public static void reportEvent(String eventName) {
        Log.i(TAG, "reportEvent: " + eventName);
    }

    public static void reportEvent(String eventName, String jsonValue) {
        Log.i(TAG, "reportEvent: " + eventName + " " + jsonValue);
    }
}
