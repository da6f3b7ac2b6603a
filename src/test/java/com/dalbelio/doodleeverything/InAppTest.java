package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appcoins.sdk.billing.CatapultAppcoinsBilling;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * In-app purchases as the engine asks for them through GameService, and the game's product ids
 * against the store's (assets/correctedInApps.json.amr, which this build does not carry).
 */
@RunWith(RobolectricTestRunner.class)
public class InAppTest {
	private static final String STORE_ID = "com.dalbelio.dd.mana1000";

	@Test
	public void storeAnswersUnpaid() throws Exception {
		GameHost.start();
		GameHost.clearEngine();
		GameService service = GameService.getInstance();
		assertEquals("mana1000", service.getFullCorrectedInAppId("mana1000"));
		assertEquals("mana1000", service.getFullOriginalInAppId("mana1000"));
		assertTrue(service.hasInAppSupport());
		assertTrue(service.isInAppEnabled());

		service.retrievePriceList("mana1000,noads", 5);
		assertEquals("retrievePriceListCallback(\"{}\", 5)", GameHost.waitFor("retrievePriceListCallback("));
		service.buyInApp("mana1000", 7);
		assertTrue(GameHost.waitFor("buyInAppCallback(").startsWith("buyInAppCallback(7, \"\", false, \""));
		service.retrievePurchases(8);
		assertEquals("retrievePurchasesCallback(\"\", 8)", GameHost.waitFor("retrievePurchasesCallback("));
		service.consumeInApp("mana1000", 9);
		assertTrue(GameHost.waitFor("consumeInAppCallback(").startsWith("consumeInAppCallback(9, false, \""));

		// the external store's screen is not in this build: buying mana from the game's thread opens
		// nothing, and the main thread goes on
		Thread game = new Thread(() -> service.buyManaExternalInAppSystem(11));
		game.start();
		game.join();
		GameHost.idle();
	}

	@Test
	public void paidPurchaseAndItsConsumption() throws Exception {
		GameHost.start();
		GameHost.clearEngine();
		GameService service = GameService.getInstance();
		// what initCorrectedInApps reads from the asset
		service.correctedInApps = new JSONObject("{\"mana1000\":\"" + STORE_ID + "\"}");
		assertEquals(STORE_ID, service.getFullCorrectedInAppId("mana1000"));
		assertEquals("noads", service.getFullCorrectedInAppId("noads"));
		assertEquals("mana1000", service.getFullOriginalInAppId(STORE_ID));
		assertEquals("noads", service.getFullOriginalInAppId("noads"));

		CatapultAppcoinsBilling store = CatapultAppcoinsBilling.getLastClient();
		store.addProduct(STORE_ID, "$0.99");
		service.retrievePriceList("mana1000,noads", 10);
		assertEquals("retrievePriceListCallback(\"{\"mana1000\":\"$0.99\"}\", 10)",
				GameHost.waitFor("retrievePriceListCallback("));

		// a purchase that the buyer does not pay is answered unpaid
		service.buyInApp("mana1000", 11);
		assertTrue(GameHost.waitFor("buyInAppCallback(11, ").startsWith("buyInAppCallback(11, \"\", false, \""));

		store.sellNextPurchase();
		service.buyInApp("mana1000", 12);
		String line = GameHost.waitFor("buyInAppCallback(12, ");
		String end = "\", true, \"\", \"\")";
		assertTrue(line, line.endsWith(end));
		JSONObject receipt = new JSONObject(line.substring("buyInAppCallback(12, \"".length(), line.length() - end.length()));
		assertEquals(STORE_ID, new JSONObject(receipt.getString("Data")).getString("productId"));
		assertFalse(receipt.getString("Sig").isEmpty());
		service.retrievePurchases(13);
		assertEquals("retrievePurchasesCallback(\"mana1000\", 13)", GameHost.waitFor("retrievePurchasesCallback("));

		service.consumeInApp("mana1000", 14);
		assertEquals("consumeInAppCallback(14, true, \"\")", GameHost.waitFor("consumeInAppCallback(14, "));
		service.retrievePurchases(15);
		assertEquals("retrievePurchasesCallback(\"\", 15)", GameHost.waitFor("retrievePurchasesCallback(\"\", 15"));
	}
}
