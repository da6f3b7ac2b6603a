package com.appcoins.migrator;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the AppCoins SDK's proof-of-attention setup: the attention service is not rebuilt,
 * so starting it does nothing.
 */
public class InitialSetup {
    public static void startPOA(Application application, Context context) {
    }
}
