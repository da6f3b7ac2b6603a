package com.appcoins.sdk.billing;

/**
 * Stand-in for the AppCoins billing SDK: an owned purchase with its data (JSON) and the signature of that data.
 */
public class Purchase {
	private final String sku;
	private final String token;
	private final String originalJson;
	private final byte[] signature;

	public Purchase(String sku, String token, String originalJson, byte[] signature) {
		this.sku = sku;
		this.token = token;
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public String getSku() {
		return sku;
	}

	public String getToken() {
		return token;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public byte[] getSignature() {
		return signature;
	}
}
