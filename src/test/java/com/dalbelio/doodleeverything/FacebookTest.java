package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalbelio.facebook.FacebookImpl;
import com.facebook.AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Facebook through GameService, with the SDK stand-in that cannot reach Facebook, and the rules of
 * FacebookImpl that its connect and share rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	private static final String POST = "{\"link\":\"http://l\",\"message\":\"m\",\"picture\":\"http://p\"}";

	@Test
	public void connectAndShareFailWithoutTheService() {
		GameHost.start();
		GameService service = GameService.getInstance();

		service.connectFacebook(3);
		assertEquals("connectFacebookCallback(3, false, \"\", \"\", \"\")", GameHost.waitFor("connectFacebookCallback("));

		ShadowLog.clear();
		GameHost.clearEngine();
		service.shareFacebook(POST, 4);
		assertEquals("shareFacebookCallback(4, false)", GameHost.waitFor("shareFacebookCallback("));
		assertTrue(facebookLog().get(0).startsWith("Graph POST /me/feed"));

		ShadowLog.clear();
		GameHost.clearEngine();
		service.shareFacebook("message", 4);
		assertEquals("shareFacebookCallback(4, false)", GameHost.waitFor("shareFacebookCallback("));
		assertEquals(Collections.emptyList(), facebookLog());
		assertFalse(service.isConnectedFacebook());
	}

	@Test
	public void parseInJava() {
		Map<String, String> json = FacebookImpl.parseInJava(POST);
		assertEquals(map("link", "http://l", "message", "m", "picture", "http://p"), json);
		assertEquals(map("link", "l", "message", "m"), FacebookImpl.parseInJava("{\"link\":\"l\",\"message\":\"m\"}"));
		// not JSON, as the quotes in the message are not escaped
		assertEquals(map("link", "l", "message", "say \"hi\""),
				FacebookImpl.parseInJava("{ \"link\" : \"l\", \"message\" : \"say \"hi\"\" }"));
	}

	@Test
	public void withATokenShareAsksToPublishAndConnectLogsNotIn() {
		GameHost.start();
		GameService service = GameService.getInstance();
		AccessToken.setCurrentAccessToken(new AccessToken("token", Arrays.asList("public_profile", "email"),
				Collections.<String>emptyList(), new Date(System.currentTimeMillis() + 3600000)));
		try {
			ShadowLog.clear();
			GameHost.clearEngine();
			service.shareFacebook(POST, 5);
			assertEquals("shareFacebookCallback(5, false)", GameHost.waitFor("shareFacebookCallback("));
			assertEquals(Arrays.asList("logIn with publish permissions [publish_pages]: no connection"), facebookLog());

			ShadowLog.clear();
			GameHost.clearEngine();
			assertTrue(service.isConnectedFacebook());
			service.connectFacebook(6);
			GameHost.idle();
			assertEquals(Collections.emptyList(), facebookLog());
			assertEquals(Collections.emptyList(), GameHost.engine);
		} finally {
			AccessToken.setCurrentAccessToken(null);
		}
		// ends the connect that is left open, so that no later login result reports it
		service.connectFacebook(0);
		GameHost.waitFor("connectFacebookCallback(0");
	}

	private static List<String> facebookLog() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Facebook"))
			messages.add(item.msg);
		return messages;
	}

	private static Map<String, String> map(String... pairs) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2)
			map.put(pairs[i], pairs[i + 1]);
		return map;
	}
}
