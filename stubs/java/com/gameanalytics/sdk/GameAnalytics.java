package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the GameAnalytics SDK: its server cannot be reached here, so the configuration and
 * each event are recorded with all their fields in the app's log under "GameAnalytics".
 */
public class GameAnalytics {
    private static final String TAG = "GameAnalytics";
    private static String userId;
    private static String build;

    public static void configureUserId(String id) {
        userId = id;
    }

    public static void configureBuild(String version) {
        build = version;
    }

    public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) {
        Log.i(TAG, "initialize: gameKey=" + gameKey + " secretKey=" + secretKey + " userId=" + userId + " build=" + build);
    }

    public static void addDesignEventWithEventId(String eventId) {
        Log.i(TAG, "design event: " + eventId);
    }

    public static void addBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId,
            String cartType, String receipt, String store, String signature) {
        Log.i(TAG, "business event: " + amount + " " + currency + " itemType=" + itemType + " itemId=" + itemId
                + " cartType=" + cartType + " store=" + store + " receipt=" + receipt + " signature=" + signature);
    }
}
