package com.google.android.vending.licensing;

/**
 * Stand-in for the Play licensing library: the type of a policy's obfuscator.
 */
public interface Obfuscator {
}
