package com.google.android.vending.licensing;

/**
 * Stand-in for the Play licensing library: an obfuscator keyed by salt, app and device.
 */
public class AESObfuscator implements Obfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
