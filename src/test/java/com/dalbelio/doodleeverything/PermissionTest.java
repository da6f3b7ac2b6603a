package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The permissions that GameActivity asks for, one at a time, before the game starts, over three
 * starts: all allowed, one refused, and the third start, which asks for nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
	private static final String[] ASKED = { Manifest.permission.ACCESS_NETWORK_STATE,
			Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET, Manifest.permission.VIBRATE,
			Manifest.permission.POST_NOTIFICATIONS };

	@Test
	public void threeStarts() {
		assertEquals(Arrays.asList(ASKED), start(null));
		// a refused permission is given up, the next one is asked and the game still starts
		assertEquals(Arrays.asList(ASKED), start("WIFI"));
		assertEquals(PackageManager.PERMISSION_DENIED,
				RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE));
		assertEquals(Collections.emptyList(), start(null));
	}

	/**
	 * Starts the game with no permission held, refuses the one whose name contains {@code denied},
	 * waits until the engine is resumed and returns the names asked.
	 */
	private static List<String> start(String denied) {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ASKED);
		GameHost.clearEngine();
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		List<String> asked = GameHost.allowPermissions(activity, denied);
		GameHost.waitFor("init(");
		GameHost.waitFor("resume(");
		return asked;
	}
}
