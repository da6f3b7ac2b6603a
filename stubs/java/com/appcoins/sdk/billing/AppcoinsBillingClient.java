package com.appcoins.sdk.billing;

import android.app.Activity;
import android.content.Intent;

import com.appcoins.sdk.billing.listeners.AppCoinsBillingStateListener;
import com.appcoins.sdk.billing.listeners.ConsumeResponseListener;
import com.appcoins.sdk.billing.listeners.SkuDetailsResponseListener;

/**
 * Stand-in for the AppCoins billing SDK: the billing client's calls. Results carry ResponseCode values.
 */
public interface AppcoinsBillingClient {
	PurchasesResult queryPurchases(String skuType);

	void querySkuDetailsAsync(SkuDetailsParams skuDetailsParams, SkuDetailsResponseListener listener);

	void consumeAsync(String token, ConsumeResponseListener listener);

	int launchBillingFlow(Activity activity, BillingFlowParams billingFlowParams);

	void startConnection(AppCoinsBillingStateListener listener);

	void endConnection();

	boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
