package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the Play licensing library and its licence server: the server here always answers
 * not licensed, so every check ends in dontAllow.
 */
public class LicenseChecker {
    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(Policy.NOT_LICENSED);
    }
}
