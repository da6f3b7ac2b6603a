package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK: the stand-in ads use no personal data, so consent changes
 * nothing.
 */
public class AppLovinPrivacySettings {
	public static void setHasUserConsent(boolean consent, Context context) {
	}
}
