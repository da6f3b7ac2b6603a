package com.appcoins.sdk.billing;

import java.util.List;

/**
 * Stand-in for the AppCoins billing SDK: the owned purchases.
 */
public class PurchasesResult {
	private final List<Purchase> purchases;

	public PurchasesResult(List<Purchase> purchases, int responseCode) {
		this.purchases = purchases;
	}

	public List<Purchase> getPurchases() {
		return purchases;
	}
}
