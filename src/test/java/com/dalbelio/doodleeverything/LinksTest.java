package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Links, the store and mail: what GameService asks Android to open for the engine. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {
	private static final String PLAY = "https://play.google.com/store/apps/details?id=com.dalbelio.doodleeverything";

	private static void assertView(ShadowActivity shadow, String url) {
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	private static void assertNook(ShadowActivity shadow, String ean) {
		Intent intent = shadow.getNextStartedActivity();
		assertEquals("com.bn.sdk.shop.details", intent.getAction());
		assertEquals(ean, intent.getStringExtra(GameService.PRODUCT_DETAILS_EAN));
	}

	/** Starts the game and forgets the activities that the start opened (permission requests). */
	private static ShadowActivity start() {
		ShadowActivity shadow = shadowOf(GameHost.start());
		shadow.clearNextStartedActivities();
		return shadow;
	}

	@Test
	public void openLinks() {
		ShadowActivity shadow = start();
		GameService service = GameService.getInstance();

		assertTrue(service.openLink("https://example.com/news"));
		assertView(shadow, "https://example.com/news");
		assertFalse(service.openLink(""));
		assertNull(shadow.getNextStartedActivity());
		assertTrue(service.openLink("NOOK_EAN=2940ABC"));
		assertNook(shadow, "2940abc");

		service.openBrowserWithUrl("https://example.com/help");
		assertView(shadow, "https://example.com/help");
		service.openBrowserWithUrl("{\"store\":\"nook\",\"ean\":\"2940123\"}");
		assertNook(shadow, "2940123");
		service.openBrowserWithUrl("{\"store\":\"google\"}");
		assertNull(shadow.getNextStartedActivity());
		service.openBrowserWithUrl("BAZAAR_REVIEW");
		Intent bazaar = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, bazaar.getAction());
		assertEquals("bazaar://details?id=com.dalbelio.doodleeverything", bazaar.getDataString());
		assertEquals("com.farsitel.bazaar", bazaar.getPackage());
	}

	@Test
	public void storeLinksAndMail() {
		ShadowActivity shadow = start();
		GameService service = GameService.getInstance();

		// this build sets neither fullMarketLink nor review_url: both fall back to its store, Google
		assertEquals(PLAY, service.getFullMarketLink());
		assertEquals(PLAY, service.getReviewUrl());
		service.rateGame();
		assertView(shadow, PLAY);
		assertNull(shadow.getNextStartedActivity());

		service.sendMail("help@example.com", "Hello", "It works");
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { "help@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("It works", mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
