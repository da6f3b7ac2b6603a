/*
 * Connects IInApp to the billing client. onCreate opens the connection, and its listener keeps
 * mEnabled in step with setup and disconnects. Price, purchase-list and consume requests turn game
 * ids into store ids, call the client and answer through an OperatinInfo built from the caller's
 * opaque value and callback. Buying is the one path with shared state: buyInApp parks its caller
 * in mBuyInfo, and either a failed launch or onPurchasesUpdated answers it, so only one buyer can
 * wait at a time.
 */
package com.dalbelio.inappimpl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.appcoins.sdk.billing.AppcoinsBillingClient;
import com.appcoins.sdk.billing.BillingFlowParams;
import com.appcoins.sdk.billing.Purchase;
import com.appcoins.sdk.billing.PurchasesUpdatedListener;
import com.appcoins.sdk.billing.ResponseCode;
import com.appcoins.sdk.billing.SkuDetails;
import com.appcoins.sdk.billing.SkuDetailsParams;
import com.appcoins.sdk.billing.helpers.CatapultBillingAppCoinsFactory;
import com.appcoins.sdk.billing.listeners.AppCoinsBillingStateListener;
import com.appcoins.sdk.billing.listeners.ConsumeResponseListener;
import com.appcoins.sdk.billing.listeners.SkuDetailsResponseListener;
import com.appcoins.sdk.billing.types.SkuType;
import com.dalbelio.doodleeverything.GameService;
import com.dalbelio.inappimpl.util.IabResult;
import com.dalbelio.inappsystem.IInApp;
import com.dalbelio.inappsystem.InAppCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * In-app billing through the AppCoins billing client. The game's product ids become the store's
 * with GameService's corrected ids and back. Every answer goes to the caller's callback with the
 * keys that GameService reads.
 */
public class InAppBilling extends IInApp implements PurchasesUpdatedListener {
	private final Activity mActivity;
	/**
	 * getRequestCode returns this, and handleActivityResult passes only results with this code to
	 * the client.
	 */
	private final int mActivityCode;
	private final AppcoinsBillingClient mBillingClient;
	/**
	 * False until setup answers OK, and false again after a disconnect.
	 */
	private boolean mEnabled;
	/**
	 * Receives purchases that arrive while no buyInApp caller waits; it must be set before such a
	 * purchase arrives, since sendPurchase calls it with no null check.
	 */
	private InAppCallback mDefaultBuyCallback;
	/** The purchase whose caller waits for its answer; null when none does. */
	private OperatinInfo mBuyInfo;

	public InAppBilling(Activity activity, int activityCode, String publicKey) {
		mActivity = activity;
		mActivityCode = activityCode;
		// The client reports purchase results to this object's onPurchasesUpdated.
		mBillingClient = CatapultBillingAppCoinsFactory.BuildAppcoinsBilling(activity, publicKey, this);
	}

	private static String toStoreId(String productId) {
		return GameService.getInstance().getFullCorrectedInAppId(productId);
	}

	private static String toGameId(String storeId) {
		return GameService.getInstance().getFullOriginalInAppId(storeId);
	}

	@Override
	public void onCreate() {
		mBillingClient.startConnection(new AppCoinsBillingStateListener() {
			@Override
			public void onBillingSetupFinished(int responseCode) {
				// Any response other than OK leaves billing disabled.
				mEnabled = (responseCode == ResponseCode.OK.getValue());
			}

			@Override
			public void onBillingServiceDisconnected() {
				mEnabled = false;
			}
		});
	}

	@Override
	public void onDestroy() {
		mBillingClient.endConnection();
	}

	@Override
	public boolean isInAppEnabled() {
		return mEnabled;
	}

	@Override
	public int getRequestCode() {
		return mActivityCode;
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with other request codes return false without reaching the client.
		return requestCode == mActivityCode && mBillingClient.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setDefaultBuyInAppCallback(InAppCallback callback) {
		mDefaultBuyCallback = callback;
	}

	/**
	 * "prices" is a JSON object from product id to the store's formatted price; products that the
	 * store does not know are left out.
	 */
	@Override
	public void retrievePriceList(List<String> productIdsList, long opaque, InAppCallback callback) {
		final OperatinInfo info = new OperatinInfo(opaque, callback);
		List<String> skus = new ArrayList<String>();
		for (String productId : productIdsList) {
			// Each game id is turned into the store's id for the query, and toGameId turns the
			// answer back, so prices is keyed by game ids.
			skus.add(toStoreId(productId));
		}
		SkuDetailsParams params = new SkuDetailsParams();
		params.setItemType(SkuType.inapp.toString());
		params.setMoreItemSkus(skus);
		mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
				HashMap<String, String> prices = new HashMap<String, String>();
				// Example: asking for two ids when the store knows only one gives prices with one
				// key.
				for (SkuDetails details : skuDetailsList) {
					prices.put(toGameId(details.getSku()), details.getPrice());
				}
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("prices", new JSONObject(prices).toString());
				info.doCallback(map);
			}
		});
	}

	/** "items" are the owned product ids, comma-separated. */
	@Override
	public void retrievePurchases(long opaque, InAppCallback callback) {
		List<String> items = new ArrayList<String>();
		// queryPurchases answers directly, so the callback runs before this method returns.
		// Example: owning a and b gives items "a,b", and owning none gives an empty string.
		for (Purchase purchase : mBillingClient.queryPurchases(SkuType.inapp.toString()).getPurchases()) {
			items.add(toGameId(purchase.getSku()));
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("items", TextUtils.join(",", items));
		new OperatinInfo(opaque, callback).doCallback(map);
	}

	/** The answer comes through onPurchasesUpdated, unless the store does not start the flow. */
	@Override
	public void buyInApp(String productId, long opaque, InAppCallback callback) {
		// Set before launching so that a failed launch or a later onPurchasesUpdated finds the
		// caller; a second call before the answer replaces the first caller, which then gets no
		// answer.
		mBuyInfo = new OperatinInfo(opaque, callback);
		int response = mBillingClient.launchBillingFlow(mActivity,
				new BillingFlowParams(toStoreId(productId), SkuType.inapp.toString(), null, null, null));
		if (response != ResponseCode.OK.getValue()) {
			// The error text comes from IabResult built with the store's response code.
			sendPurchase(false, "", new IabResult(response, "Can't buy " + productId).getMessage(), productId);
		}
	}

	/** A paid purchase's receipt is a JSON object of its data ("Data") and signature ("Sig"). */
	@Override
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
		if (responseCode != ResponseCode.OK.getValue()) {
			// A failed update carries no product, so inAppId is empty.
			sendPurchase(false, "", new IabResult(responseCode, "Purchase failed").getMessage(), "");
			return;
		}
		// Each purchase answers separately: the first goes to the waiting caller and any later
		// ones go to the default callback.
		for (Purchase purchase : purchases) {
			HashMap<String, String> receipt = new HashMap<String, String>();
			receipt.put("Data", purchase.getOriginalJson());
			// The signature bytes go into the receipt as one unbroken Base64 string.
			receipt.put("Sig", Base64.encodeToString(purchase.getSignature(), Base64.NO_WRAP));
			sendPurchase(true, new JSONObject(receipt).toString(), "", toGameId(purchase.getSku()));
		}
	}

	/**
	 * Answers the waiting caller. A purchase that arrives with no caller waiting goes to the
	 * default callback; a failure then has no one to tell.
	 */
	private void sendPurchase(boolean success, String receipt, String errorMsg, String productId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("receiptString", receipt);
		map.put("success", success);
		map.put("errorMsg", errorMsg);
		map.put("inAppId", productId);
		if (mBuyInfo != null) {
			// mBuyInfo is cleared before the callback runs, so a buy started from inside the
			// callback is not wiped out afterwards.
			OperatinInfo info = mBuyInfo;
			mBuyInfo = null;
			info.doCallback(map);
		} else if (success) {
			mDefaultBuyCallback.callback(map);
		}
	}

	/** Only an owned product can be consumed. */
	@Override
	public void consumeInApp(final String productId, long opaque, InAppCallback callback) {
		final OperatinInfo info = new OperatinInfo(opaque, callback);
		String sku = toStoreId(productId);
		for (Purchase purchase : mBillingClient.queryPurchases(SkuType.inapp.toString()).getPurchases()) {
			// Only the first owned purchase with a matching store id is consumed, and the return
			// keeps this method from sending a second answer.
			if (purchase.getSku().equals(sku)) {
				mBillingClient.consumeAsync(purchase.getToken(), new ConsumeResponseListener() {
					@Override
					public void onConsumeResponse(int responseCode, String purchaseToken) {
						sendConsume(info, responseCode, productId);
					}
				});
				return;
			}
		}
		// When no owned purchase matches, the answer is ITEM_NOT_OWNED, which sendConsume reports
		// as success false.
		sendConsume(info, ResponseCode.ITEM_NOT_OWNED.getValue(), productId);
	}

	private static void sendConsume(OperatinInfo info, int response, String productId) {
		boolean success = (response == ResponseCode.OK.getValue());
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("success", success);
		// Example: on OK the map holds success true and an empty errorMsg; on any other code
		// errorMsg carries IabResult's text for that code.
		map.put("errorMsg", success ? "" : new IabResult(response, "Can't consume " + productId).getMessage());
		info.doCallback(map);
	}
}
