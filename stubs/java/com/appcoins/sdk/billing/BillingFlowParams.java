package com.appcoins.sdk.billing;

/**
 * Stand-in for the AppCoins billing SDK: the product that a billing flow buys.
 */
public class BillingFlowParams {
	private final String sku;

	public BillingFlowParams(String sku, String skuType, String orderReference,
			String developerPayload, String origin) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
