package com.dalbelio.doodleeverything;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Any broadcast it receives makes OFAndroidView reload the GL resources on its next frame.
 */
public class GameUnlockReceiver extends BroadcastReceiver {
    /**
     * This class only ever sets the flag to true; clearing it is left to whoever reads it.
     */
    public static boolean IS_NEED_RELOAD = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        IS_NEED_RELOAD = true;
    }
}
