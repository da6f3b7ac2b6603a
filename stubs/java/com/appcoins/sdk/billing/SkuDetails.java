package com.appcoins.sdk.billing;

/**
 * Stand-in for the AppCoins billing SDK: a catalogue product and its formatted price.
 */
public class SkuDetails {
	private final String sku;
	private final String price;

	public SkuDetails(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}
}
