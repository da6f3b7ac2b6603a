package com.appcoins.sdk.billing.types;

/**
 * Stand-in for the AppCoins billing SDK: product types; only in-app products are sold here.
 */
public enum SkuType {
	inapp
}
