package com.appcoins.sdk.billing.helpers;

import android.content.Context;

import com.appcoins.sdk.billing.AppcoinsBillingClient;
import com.appcoins.sdk.billing.CatapultAppcoinsBilling;
import com.appcoins.sdk.billing.PurchasesUpdatedListener;

/**
 * Stand-in for the AppCoins billing SDK: builds the stand-in billing client. The public key is not used, since no store signs
 * what the stand-in sells.
 */
public class CatapultBillingAppCoinsFactory {
	public static AppcoinsBillingClient BuildAppcoinsBilling(Context context, String base64PublicKey,
			PurchasesUpdatedListener purchasesUpdatedListener) {
		return new CatapultAppcoinsBilling(context.getPackageName(), purchasesUpdatedListener);
	}
}
