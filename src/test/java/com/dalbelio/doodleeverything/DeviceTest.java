/*
 * Checks the device facts that GameService answers for the engine: network state read from the
 * active network, screen size, locale, region and country, build and package data, and whether
 * another package is installed. It also checks isFlushMemory, which flags a flush once after a
 * moderate-or-worse trim request and on every call while free memory is low.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Locale;

/** The device and network facts that the engine asks GameService for, and its memory advice. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	/**
	 * A connected, available network of the given ConnectivityManager type.
	 */
	private static NetworkInfo network(int type) {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
	}

	@Test
	public void networkState() {
		GameActivity activity = GameHost.start();
		GameService service = GameService.getInstance();
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Without an active network, each of the three checks answers false.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(service.allInternetConnectionIsAvailable());
		assertFalse(service.mobileInternetConnectionIsAvailable());
		assertFalse(service.wifiInternetConnectionIsAvailable());

		shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
		assertTrue(service.allInternetConnectionIsAvailable());
		assertTrue(service.mobileInternetConnectionIsAvailable());
		assertFalse(service.wifiInternetConnectionIsAvailable());
		// No Wi-Fi BSSID is reported while the active network is mobile.
		assertNull(service.getCurrentConnectBSSID());

		shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
		assertTrue(service.allInternetConnectionIsAvailable());
		assertFalse(service.mobileInternetConnectionIsAvailable());
		assertTrue(service.wifiInternetConnectionIsAvailable());
	}

	@Test
	public void deviceFacts() {
		// The large screen qualifier is what makes isTablet answer true.
		RuntimeEnvironment.setQualifiers("+large");
		Locale.setDefault(Locale.GERMANY);
		ShadowBuild.setBrand("Acme");
		ShadowBuild.setProduct("rocket");
		ShadowBuild.setModel("R-1");
		GameActivity activity = GameHost.start();
		GameService service = GameService.getInstance();

		assertTrue(service.isTablet());
		assertEquals("DE", service.getRegion());
		// The list holds upper-case language codes separated by spaces, with the default locale's
		// language first, so German leads and English appears later.
		assertTrue(service.getSystemLocalizationList().startsWith("DE "));
		assertTrue(service.getSystemLocalizationList().contains(" EN "));
		// Built as brand, then product, then the model in brackets.
		assertEquals("Acme rocket (R-1)", service.getDeviceDesc());
		assertEquals("2.7.11", service.getVersion());
		assertEquals("com.dalbelio.doodleeverything", service.getPackage());
		assertTrue(service.isAppInstalled("com.dalbelio.doodleeverything"));
		assertFalse(service.isAppInstalled("com.example.absent"));

		// the country of the mobile network, else of the SIM, else of the locale
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setNetworkCountryIso("fr");
		shadowOf(telephony).setSimCountryIso("it");
		// The network country wins while it is set, and each answer is upper-cased ("fr" gives
		// FR).
		assertEquals("FR", service.getCountry());
		shadowOf(telephony).setNetworkCountryIso("");
		assertEquals("IT", service.getCountry());
		shadowOf(telephony).setSimCountryIso("");
		// With both telephony values empty, the default locale's country (Germany) is used.
		assertEquals("DE", service.getCountry());
	}

	@Test
	public void trimMemoryAsksForOneFlush() {
		GameActivity activity = GameHost.start();
		GameService service = GameService.getInstance();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 512 MB is far above the 100 MB threshold, so only trim requests can make isFlushMemory
		// true here.
		memory.availMem = 512L * 1024 * 1024;
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setMemoryInfo(memory);

		assertFalse(service.isFlushMemory(0));
		// Level 5 is below the levels that ask for a flush, so nothing is flagged.
		activity.onTrimMemory(5);
		assertFalse(service.isFlushMemory(0));
		for (int level : new int[] { 10, 15 }) {
			activity.onTrimMemory(level);
			// Levels 10 and 15 each set the flag; the first call reports it and clears it, so the
			// second gets false.
			assertTrue(service.isFlushMemory(0));
			assertFalse(service.isFlushMemory(0));
		}

		// below need_available_ram (100 MB), or when the system says memory is low, always
		memory.availMem = 99L * 1024 * 1024;
		// With 99 MB free this holds on every call, with no trim request needed.
		assertTrue(service.isFlushMemory(0));
		memory.availMem = 512L * 1024 * 1024;
		memory.lowMemory = true;
		// The system's low-memory flag alone is enough, even with 512 MB free.
		assertTrue(service.isFlushMemory(0));
	}
}
