package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalbelio.facebook.FacebookImpl;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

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
	/**
	 * A JSON post with link, message and picture.
	 */
	private static final String POST = "{\"link\":\"http://l\",\"message\":\"m\",\"picture\":\"http://p\"}";

	@Test
	public void connectAndShareFailWithoutTheService() {
		GameHost.start();
		GameService service = GameService.getInstance();

		service.connectFacebook(3);
		// A failed connect answers with the opaque value, false and three empty strings.
		assertEquals("connectFacebookCallback(3, false, \"\", \"\", \"\")", GameHost.waitFor("connectFacebookCallback("));

		// a failed login fails the share with the caller's opaque value
		GameHost.clearEngine();
		service.connectAndShareFacebook(POST, 8);
		assertEquals("shareFacebookCallback(8, false)", GameHost.waitFor("shareFacebookCallback("));

		// the picture is optional, as it is not posted
		ShadowLog.clear();
		GameHost.clearEngine();
		service.shareFacebook("{\"link\":\"http://l\",\"message\":\"m\"}", 4);
		assertEquals("shareFacebookCallback(4, false)", GameHost.waitFor("shareFacebookCallback("));
		// The post is still tried without a picture and fails in the Graph call.
		assertTrue(facebookLog().get(0).startsWith("Graph POST /me/feed"));

		ShadowLog.clear();
		GameHost.clearEngine();
		// Not parseable as a post: no Graph call at all, yet the engine still gets its failure.
		service.shareFacebook("message", 4);
		assertEquals("shareFacebookCallback(4, false)", GameHost.waitFor("shareFacebookCallback("));
		assertEquals(Collections.emptyList(), facebookLog());
		assertFalse(service.isConnectedFacebook());
	}

	@Test
	public void parseInJava() {
		// Yields a flat map of strings, one entry per key.
		Map<String, String> json = FacebookImpl.parseInJava(POST);
		assertEquals(map("link", "http://l", "message", "m", "picture", "http://p"), json);
		assertEquals(map("link", "l", "message", "m"), FacebookImpl.parseInJava("{\"link\":\"l\",\"message\":\"m\"}"));
		// not JSON, as the quotes in the message are not escaped
		assertEquals(map("link", "l", "message", "say \"hi\""),
				FacebookImpl.parseInJava("{ \"link\" : \"l\", \"message\" : \"say \"hi\"\" }"));
	}

	@Test
	public void withATokenShareAsksToPublishAndConnectNeedsNoLogin() {
		GameHost.start();
		GameService service = GameService.getInstance();
		Date expires = new Date(System.currentTimeMillis() + 3600000);
		// A valid token without publish permissions, so a share must ask for them.
		AccessToken.setCurrentAccessToken(new AccessToken("token", Arrays.asList("public_profile", "email"),
				Collections.<String>emptyList(), expires));
		try {
			// the user dismisses the publish prompt: the share fails and is not asked again
			ShadowLog.clear();
			GameHost.clearEngine();
			service.shareFacebook(POST, 5);
			// The login result arrives through mStatusCallback; a cancel there ends the share.
			ReflectionHelpers.<FacebookCallback<?>>getField(ReflectionHelpers.getField(service, "mFacebookImpl"),
					"mStatusCallback").onCancel();
			assertEquals("shareFacebookCallback(5, false)", GameHost.waitFor("shareFacebookCallback("));
			// Only publish_pages is asked for.
			assertEquals(Arrays.asList("logIn with publish permissions [publish_pages]: no connection"), facebookLog());

			// declined publish permissions are not asked again; the post then fails
			AccessToken.setCurrentAccessToken(new AccessToken("token", Arrays.asList("public_profile", "email"),
					Arrays.asList("publish_pages", "manage_pages"), expires));
			ShadowLog.clear();
			GameHost.clearEngine();
			service.shareFacebook(POST, 7);
			assertEquals("shareFacebookCallback(7, false)", GameHost.waitFor("shareFacebookCallback("));
			assertTrue(facebookLog().get(0).startsWith("Graph POST /me/feed"));

			// with a valid token connect needs no login, and the share reports the caller's value
			AccessToken.setCurrentAccessToken(new AccessToken("token", Arrays.asList("public_profile", "email",
					"publish_pages", "manage_pages"), Collections.<String>emptyList(), expires));
			ShadowLog.clear();
			GameHost.clearEngine();
			assertTrue(service.isConnectedFacebook());
			service.connectAndShareFacebook(POST, 6);
			assertEquals("connectFacebookCallback(6, true, \"\", \"token\", \"\")", GameHost.waitFor("connectFacebookCallback("));
			assertEquals("shareFacebookCallback(6, false)", GameHost.waitFor("shareFacebookCallback("));
			// The connect fetches the profile first.
			assertTrue(facebookLog().get(0).startsWith("Graph GET /me"));
		} finally {
			// The current token is static; resetting it lets later tests start logged out.
			AccessToken.setCurrentAccessToken(null);
		}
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
