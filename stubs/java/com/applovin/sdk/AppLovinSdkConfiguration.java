package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK: the configuration handed to an initialisation listener; it
 * carries nothing here.
 */
public interface AppLovinSdkConfiguration {
}
