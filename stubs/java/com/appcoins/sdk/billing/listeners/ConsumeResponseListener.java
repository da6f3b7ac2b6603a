package com.appcoins.sdk.billing.listeners;

/**
 * Stand-in for the AppCoins billing SDK: hears how consuming a purchase ended.
 */
public interface ConsumeResponseListener {
	void onConsumeResponse(int responseCode, String purchaseToken);
}
