package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK: one loaded ad, handed to the listeners; it carries nothing
 * here.
 */
public interface MaxAd {
}
