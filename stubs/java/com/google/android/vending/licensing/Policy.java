package com.google.android.vending.licensing;

/**
 * Stand-in for the Play licensing library: the policy type and the not-licensed reason.
 */
public interface Policy {
    int NOT_LICENSED = 0x0231;
}
