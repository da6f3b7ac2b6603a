package com.google.android.vending.licensing;

/**
 * Stand-in for the Play licensing library: receives the outcome of a check.
 */
public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
