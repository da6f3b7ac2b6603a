package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.dalbelio.ads.AdBase;
import com.dalbelio.ads.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Ads as the engine drives them through GameService, with the AppLovin MAX stand-in as the only
 * network, and the rules by which AdManager picks the network that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * Each show call ends with the network name and ")".
	 */
	private static final String INTERSTITIAL = "eventSendToCpp(\"event_show_interstitial\", ";

	@Test
	public void interstitialVideoAndBanner() {
		GameService service = startAds();

		GameHost.clearEngine();
		service.showInterstitial("all");
		// The engine hears of the show before the ad; the ad is then used up until it reloads.
		assertEquals(Arrays.asList(INTERSTITIAL + "\"MAXImpl\")"), GameHost.engine);
		assertFalse(service.hasInterstitial("all"));
		// The reload is posted to the main looper, so the interstitial is back only after idle.
		GameHost.idle();
		assertTrue(service.hasInterstitial("all"));

		GameHost.clearEngine();
		service.showVideo("all", "mana_bonus");
		// A video turns the engine's music off, then reports its end with the caller's reward
		// name.
		assertEquals(Arrays.asList("eventSendToCpp(\"event_show_video\", \"MAXImpl\")", "turnMusicOffCallback()",
				"endShowAdCallback(\"mana_bonus\")"), GameHost.engine);

		MaxAdView banner = banner();
		assertEquals(View.GONE, banner.getVisibility());
		service.setVisibleBanner("all", true);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
		// a refresh that fails hides the banner until the next one loads
		MaxAdViewAdListener listener = ReflectionHelpers.getField(banner, "listener");
		listener.onAdLoadFailed("", 0);
		assertEquals(View.GONE, banner.getVisibility());
		listener.onAdLoaded(null);
		assertEquals(View.VISIBLE, banner.getVisibility());
		service.setVisibleBanner("all", false);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void debugScreenShowsVideo() {
		GameService service = startAds();
		service.showDebugAd();
		Intent intent = shadowOf(GameHost.controller.get()).getNextStartedActivity();
		assertEquals(TestAdsActivity.class.getName(), intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(TestAdsActivity.class, intent).setup().get();
		assertEquals("applovin_max all", ((TextView) screen.findViewById(R.id.test_ads_libs)).getText().toString());

		GameHost.clearEngine();
		screen.findViewById(R.id.test_ads_video).performClick();
		assertEquals("endShowAdCallback(\"debug\")", GameHost.waitFor("endShowAdCallback("));
	}

	@Test
	public void mediationPicksTheNetwork() throws Exception {
		GameService service = startAds();
		Fake fake = new Fake(GameHost.controller.get());
		AdManager manager = (AdManager) service.mAdManager;
		// Inserted at index 0 so that "all" asks it before MAX; m_ads finds it by its name.
		this.<List<AdBase>>field(manager, "m_ads_list").add(0, fake);
		this.<Map<String, AdBase>>field(manager, "m_ads").put("fake", fake);

		// "all" goes through the networks in load order and shows the first one that has an ad
		GameHost.clearEngine();
		service.showInterstitial("all");
		fake.ready = true;
		// "all" ignores case, unlike a network's own name.
		service.showInterstitial("ALL");
		// The first show went to MAX, as the fake had no ad; the second went to the fake and
		// skipped MAX.
		assertEquals(Arrays.asList(INTERSTITIAL + "\"MAXImpl\")", INTERSTITIAL + "\"fake\")"), GameHost.engine);
		assertEquals(1, fake.shown);
		// Lets MAX reload the interstitial it spent on the first show.
		GameHost.idle();

		// a banner for "all" goes to every network
		service.setVisibleBanner("all", true);
		assertTrue(fake.banner);
		assertEquals(View.VISIBLE, banner().getVisibility());

		// a named network is asked alone, by its exact name; an unknown name shows nothing
		GameHost.clearEngine();
		assertTrue(service.hasInterstitial("applovin_max"));
		assertFalse(service.hasInterstitial("APPLOVIN_MAX"));
		assertFalse(service.hasInterstitial("unknown"));
		service.showInterstitial("unknown");
		service.showInterstitial("applovin_max");
		// A named show reports the name asked ("applovin_max"); through "all" the engine got
		// "MAXImpl".
		assertEquals(Arrays.asList(INTERSTITIAL + "\"applovin_max\")"), GameHost.engine);
		assertEquals(1, fake.shown);
		assertFalse(service.hasInterstitial("applovin_max"));
	}

	/** A network of the test's own, with an interstitial when {@code ready} and a banner flag. */
	static class Fake extends AdBase {
		boolean ready;
		boolean banner;
		int shown;

		Fake(Activity activity) {
			super(activity, null, "fake");
		}

		@Override
		public boolean hasInterstitial() {
			return ready;
		}

		@Override
		public void showInterstitial() {
			shown++;
		}

		@Override
		public void setVisibleBanner(boolean visible) {
			banner = visible;
		}
	}

	/** Starts the game and its ads with a short start-up delay, and waits until MAX has its ads. */
	private static GameService startAds() {
		GameHost.start();
		GameService service = GameService.getInstance();
		// WAIT_TIME is static; the finally restores it for later tests even when the wait fails.
		long wait = AdBase.WAIT_TIME;
		AdBase.WAIT_TIME = 1;
		try {
			service.initAd("all", "", 10);
			// Loading runs on other threads; until gives up after about five seconds.
			assertTrue(GameHost.until(() -> service.hasInterstitial("all") && service.hasVideo("all")));
		} finally {
			AdBase.WAIT_TIME = wait;
		}
		return service;
	}

	private static MaxAdView banner() {
		// The banner is added straight to the content view, so it is found among its children.
		ViewGroup content = GameHost.controller.get().findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof MaxAdView)
				return (MaxAdView) content.getChildAt(i);
		throw new AssertionError("no banner");
	}

	@SuppressWarnings("unchecked")
	private <T> T field(AdManager manager, String name) throws Exception {
		Field field = AdManager.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(manager);
	}
}
