package com.appcoins.sdk.billing.helpers;

import android.content.Context;

/**
 * Stand-in for the AppCoins SDK's wallet helpers: keeps the application context it is given.
 */
public class WalletUtils {
    private static Context context;

    public static void setContext(Context cont) {
        context = cont;
    }
}
