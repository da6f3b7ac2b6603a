package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The game's events and purchases as GameService hands them to Yandex Metrica, GameAnalytics and
 * Cuebiq, read from what their stand-ins log.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	@Test
	public void eventAndPurchaseReachTheThreeSystems() throws Exception {
		// The registry is static, so it is emptied first; the key set asserted next then proves
		// the start registered exactly these three systems.
		GameService.mAnalyticsSystem.clear();
		GameHost.start();
		GameService service = GameService.getInstance();
		assertEquals(new HashSet<String>(Arrays.asList("YandexMetrica", "GameAnalytics", "cuebiq")),
				GameService.mAnalyticsSystem.keySet());

		ShadowLog.clear();
		service.extendEvent("STAT_HINT_USE", "");
		// Some stat names get an extra readable event that is reported before the raw name;
		// STAT_HINT_USE gets hint_button_pressed.
		assertEquals(Arrays.asList("reportEvent: hint_button_pressed", "reportEvent: STAT_HINT_USE"), logs("YandexMetrica"));
		// With an empty parameter, GameAnalytics files the event under the fixed Events group.
		assertEquals(Arrays.asList("design event: DalbeLio:Events:STAT_HINT_USE"), logs("GameAnalytics"));
		assertEquals(Arrays.asList("custom event: STAT_HINT_USE [, , , ]"), logs("CuebiqSDK"));

		String data = "{\"productId\":\"mana1000.pack\",\"orderId\":\"1\"}";
		ShadowLog.clear();
		// The purchase payload is JSON whose Data field holds the store's purchase JSON and whose
		// Sig field holds the signature.
		service.eventBuyInApp("mana1000", "$3.99", 3.99f, new JSONObject().put("Data", data).put("Sig", "c2ln").toString());
		assertEquals(Arrays.asList("reportEvent: buyInApp {\"InAppName\":\"mana1000\", \"InAppPrice\":\"3.99\",\"InAppCurrency\":\"USD\"}"),
				logs("YandexMetrica"));
		// The price comes out in cents (3.99 gives 399) in USD; the item id is Data's productId,
		// the receipt is the Data string and the signature is Sig.
		assertEquals(Arrays.asList("business event: 399 USD itemType=InApp itemId=mana1000.pack cartType=shop_money"
				+ " store=google_play receipt=" + data + " signature=c2ln"), logs("GameAnalytics"));
		assertEquals(Arrays.asList("custom event: InApp [mana1000.pack, price - 399, , ]"), logs("CuebiqSDK"));
	}

	@Test
	public void eventNamesAndPrices() throws Exception {
		GameHost.start();
		GameService service = GameService.getInstance();

		ShadowLog.clear();
		service.extendEvent("STAT_ELEMENT_OPENED_SHOP_ADS", "noads");
		service.extendEvent("STAT_CHEST_OPENED", "");
		service.extendEvent("STAT_LEVEL", "5");
		// Only SHOP_ADS and CHEST_OPENED get an extra mapped event here; STAT_LEVEL is reported
		// under its own name alone.
		assertEquals(Arrays.asList("reportEvent: element_opened__noads", "reportEvent: STAT_ELEMENT_OPENED_SHOP_ADS",
				"reportEvent: chest_button_pressed", "reportEvent: STAT_CHEST_OPENED", "reportEvent: STAT_LEVEL"),
				logs("YandexMetrica"));
		// A non-empty parameter replaces the Events group, giving DalbeLio:NAME:param.
		assertEquals(Arrays.asList("design event: DalbeLio:STAT_ELEMENT_OPENED_SHOP_ADS:noads",
				"design event: DalbeLio:Events:STAT_CHEST_OPENED", "design event: DalbeLio:STAT_LEVEL:5"),
				logs("GameAnalytics"));

		// an in-app missing from the price tables, whose purchase data has no product id
		ShadowLog.clear();
		// An in-app missing from the price tables, priced in another currency, with no productId
		// in Data.
		service.eventBuyInApp("Gold", "99 \u0440\u0443\u0431.", 1.5f,
				new JSONObject().put("Data", "{\"orderId\":\"7\"}").put("Sig", "s").toString());
		// The name is lower-cased, the float price 1.5 is used as given, and the currency is taken
		// from the price text instead of USD.
		assertEquals(Arrays.asList("reportEvent: buyInApp {\"InAppName\":\"gold\", \"InAppPrice\":\"1.5\",\"InAppCurrency\":\"\u0420\u0423\u0411\"}"),
				logs("YandexMetrica"));
		// With no table price the cents are 0, and the lower-cased name stands in as the item id.
		assertEquals(Arrays.asList("business event: 0 USD itemType=InApp itemId=gold cartType=shop_money"
				+ " store=google_play receipt={\"orderId\":\"7\"} signature=s"), logs("GameAnalytics"));
		assertEquals(Arrays.asList("custom event: InApp [gold, price - 0, , ]"), logs("CuebiqSDK"));
	}

	/**
	 * Returns the messages logged under the given tag, in the order they were logged.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}
}
