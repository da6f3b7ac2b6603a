package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger: the activation cannot be sent to Facebook from
 * here, so it is recorded in the app's log under "Facebook".
 */
public class AppEventsLogger {
    public static void activateApp(Application application) {
        Log.i("Facebook", "activateApp: " + application.getPackageName());
    }
}
