package com.appcoins.sdk.billing;

import java.util.List;

/**
 * Stand-in for the AppCoins billing SDK: which products a catalogue query asks for.
 */
public class SkuDetailsParams {
	private String itemType;
	private List<String> moreItemSkus;

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public List<String> getMoreItemSkus() {
		return moreItemSkus;
	}

	public void setMoreItemSkus(List<String> moreItemSkus) {
		this.moreItemSkus = moreItemSkus;
	}
}
