package com.appcoins.sdk.billing;

/**
 * Stand-in for the AppCoins billing SDK: the response codes that its calls answer with.
 */
public enum ResponseCode {
	OK(0), USER_CANCELED(1), ITEM_UNAVAILABLE(4), ITEM_NOT_OWNED(8);

	private final int value;

	ResponseCode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
