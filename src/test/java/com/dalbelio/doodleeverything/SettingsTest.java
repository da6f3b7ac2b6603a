package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalbelio.Utils.GameResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The game's stored settings and its resources looked up by name. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Test
	public void settings() {
		GameHost.start();
		GameService service = GameService.getInstance();
		GameResource resource = Game.getGameResource();
		// the first start derives the last game from short_game_id "dd" and GameShortVariant ""
		assertEquals("DD", resource.getSetting("LastPlayableGame", null));

		assertNull(service.getSharedPreferences("level"));
		service.setSharedPreferences("level", "7");
		assertEquals("7", service.getSharedPreferences("level"));
		service.setSharedPreferences("level", null);
		assertNull(service.getSharedPreferences("level"));

		assertEquals("free", service.getVersionType());
		service.setVersionType("paid");
		assertEquals("paid", service.getVersionType());
		assertEquals("free", service.getOriginalVersionType());

		// a later start keeps the stored game, and a sign-out of the game service
		resource.setSetting("LastPlayableGame", "DG");
		resource.setSetting("supportGSN", false);
		GameHost.controller.pause().stop().destroy();
		ShadowLog.clear();
		GameHost.start();
		assertEquals("DG", resource.getSetting("LastPlayableGame", null));
		assertEquals("paid", GameService.getInstance().getVersionType());
		assertTrue(ShadowLog.getLogsForTag("GameService").stream().noneMatch(l -> l.msg.startsWith("endCreateGameSocialNetwork")));
	}

	@Test
	public void resourceLookups() {
		GameHost.start();
		GameService service = GameService.getInstance();
		GameResource resource = Game.getGameResource();
		assertEquals("dd", service.getResourceString("short_game_id"));
		assertEquals("", service.getResourceString("none"));
		assertEquals("x", service.getResourceString("none", "x"));
		assertTrue(service.getResourceBoolean("supportJoypad"));
		assertFalse(service.getResourceBoolean("none"));
		assertTrue(service.getResourceBoolean("none", true));
		assertEquals(6, resource.getInteger("orientationFromActivity", 7));
		assertEquals(7, resource.getInteger("none", 7));
		assertEquals(R.layout.main, resource.getResourceId("layout", "main"));
		assertEquals(R.drawable.sandglass, resource.getDrawableId("sandglass"));
		assertEquals(0, resource.getDrawableId("none"));
	}
}
