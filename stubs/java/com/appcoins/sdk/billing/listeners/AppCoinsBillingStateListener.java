package com.appcoins.sdk.billing.listeners;

/**
 * Stand-in for the AppCoins billing SDK: hears how the billing setup ended.
 */
public interface AppCoinsBillingStateListener {
	void onBillingSetupFinished(int responseCode);

	void onBillingServiceDisconnected();
}
