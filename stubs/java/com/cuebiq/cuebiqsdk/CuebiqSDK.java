package com.cuebiq.cuebiqsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Cuebiq SDK: its server cannot be reached here, so the start of collection and
 * each custom event are recorded with all their fields in the app's log under "CuebiqSDK".
 */
public class CuebiqSDK {
    private static final String TAG = "CuebiqSDK";

    public static void enableSDKCollection(Context context) {
        Log.i(TAG, "collection enabled: " + context.getPackageName());
    }

    public static void collectCustomEvents(Context context, String event, String param1, String param2,
            String param3, String param4) {
        Log.i(TAG, "custom event: " + event + " [" + param1 + ", " + param2 + ", " + param3 + ", " + param4 + "]");
    }
}
