package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK: the reward of a watched rewarded ad; it carries nothing here.
 */
public interface MaxReward {
}
