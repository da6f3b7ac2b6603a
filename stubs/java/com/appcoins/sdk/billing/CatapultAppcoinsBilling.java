package com.appcoins.sdk.billing;

import android.app.Activity;
import android.content.Intent;

import com.appcoins.sdk.billing.listeners.AppCoinsBillingStateListener;
import com.appcoins.sdk.billing.listeners.ConsumeResponseListener;
import com.appcoins.sdk.billing.listeners.SkuDetailsResponseListener;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the AppCoins billing SDK's client: no wallet or store service is reached. Setup
 * succeeds; the catalogue holds no product, a purchase flow ends unpaid, no purchase is owned
 * and nothing can be consumed. Only a test's own calls on the client built last (addProduct,
 * sellNextPurchase) put a product in the catalogue and let the next purchase of it through.
 * A billing flow shows no payment screen: it ends at once through the PurchasesUpdatedListener.
 */
public class CatapultAppcoinsBilling implements AppcoinsBillingClient {
	private static CatapultAppcoinsBilling sLastClient;

	private final String mPackageName;
	private final PurchasesUpdatedListener mListener;
	private final Map<String, String> mCatalogue = new HashMap<String, String>();
	private final List<Purchase> mOwned = new ArrayList<Purchase>();
	private boolean mSellNext;

	public CatapultAppcoinsBilling(String packageName, PurchasesUpdatedListener listener) {
		mPackageName = packageName;
		mListener = listener;
		sLastClient = this;
	}

	/** Test hook: the client that the factory built last. */
	public static CatapultAppcoinsBilling getLastClient() {
		return sLastClient;
	}

	/** Test hook: puts a product with its formatted price in the catalogue. */
	public void addProduct(String sku, String price) {
		mCatalogue.put(sku, price);
	}

	/** Test hook: the next billing flow of a catalogue product ends paid. */
	public void sellNextPurchase() {
		mSellNext = true;
	}

	@Override
	public PurchasesResult queryPurchases(String skuType) {
		return new PurchasesResult(new ArrayList<Purchase>(mOwned), ResponseCode.OK.getValue());
	}

	@Override
	public void querySkuDetailsAsync(SkuDetailsParams skuDetailsParams, SkuDetailsResponseListener listener) {
		List<SkuDetails> details = new ArrayList<SkuDetails>();
		for (String sku : skuDetailsParams.getMoreItemSkus()) {
			if (mCatalogue.containsKey(sku)) {
				details.add(new SkuDetails(sku, mCatalogue.get(sku)));
			}
		}
		listener.onSkuDetailsResponse(ResponseCode.OK.getValue(), details);
	}

	@Override
	public void consumeAsync(String token, ConsumeResponseListener listener) {
		int response = ResponseCode.ITEM_NOT_OWNED.getValue();
		for (Iterator<Purchase> it = mOwned.iterator(); it.hasNext();) {
			if (it.next().getToken().equals(token)) {
				it.remove();
				response = ResponseCode.OK.getValue();
			}
		}
		listener.onConsumeResponse(response, token);
	}

	/**
	 * A product missing from the catalogue cannot be bought; else the flow ends cancelled unless
	 * a sale was allowed, which then makes the product owned.
	 */
	@Override
	public int launchBillingFlow(Activity activity, BillingFlowParams billingFlowParams) {
		String sku = billingFlowParams.getSku();
		if (!mCatalogue.containsKey(sku)) {
			return ResponseCode.ITEM_UNAVAILABLE.getValue();
		}
		if (!mSellNext) {
			// The listener runs before this returns, unlike the SDK, where the result follows the
			// wallet screen.
			mListener.onPurchasesUpdated(ResponseCode.USER_CANCELED.getValue(), new ArrayList<Purchase>());
			return ResponseCode.OK.getValue();
		}
		mSellNext = false;
		String token = UUID.randomUUID().toString();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("orderId", UUID.randomUUID().toString());
		data.put("packageName", mPackageName);
		data.put("productId", sku);
		data.put("purchaseTime", System.currentTimeMillis());
		data.put("purchaseState", 0);
		data.put("purchaseToken", token);
		String json = new JSONObject(data).toString();
		Purchase purchase = new Purchase(sku, token, json, sign(json));
		mOwned.add(purchase);
		mListener.onPurchasesUpdated(ResponseCode.OK.getValue(), Collections.singletonList(purchase));
		return ResponseCode.OK.getValue();
	}

	/** No store signs here: the signature is the data's SHA-256 digest. */
	private static byte[] sign(String data) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void startConnection(AppCoinsBillingStateListener listener) {
		listener.onBillingSetupFinished(ResponseCode.OK.getValue());
	}

	/** Nothing is bound, so nothing is let go. */
	@Override
	public void endConnection() {
	}

	/** No wallet activity is launched, so no activity result is the stand-in's. */
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
