/*
 * Exercises CppEventManager: listeners are attached per event name, and the engine is told only
 * when a name gains its first listener or loses its last. processEvent hands an event to both the
 * engine and the Java listeners, while GameService.eventFromCpp reaches the Java listeners only.
 * While the activity is paused, none of these calls reach the engine.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;

import com.dalbelio.cppevent.CppEventManager;
import com.dalbelio.cppevent.ICppEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The event bus between Java and the engine, with GameService as its proxy while the game runs. */
@RunWith(RobolectricTestRunner.class)
public class CppEventTest {
	/**
	 * Each entry is "listener event param", so both the receiving listener and the payload can be
	 * checked.
	 */
	private final List<String> heard = new ArrayList<String>();

	private ICppEventListener listener(final String name) {
		return new ICppEventListener() {
			@Override
			public void processEvent(String eventName, Object eventParam) {
				heard.add(name + " " + eventName + " " + eventParam);
			}
		};
	}

	/** The engine's event calls since the last look. */
	private static List<String> engine() {
		// Keeps only the event lines and clears every engine line, so the next look sees only what
		// came after.
		List<String> lines = new ArrayList<String>();
		synchronized (GameHost.engine) {
			for (String line : GameHost.engine)
				if (line.startsWith("event"))
					lines.add(line);
			GameHost.engine.clear();
		}
		return lines;
	}

	@Test
	public void eventsBetweenJavaAndEngine() {
		GameHost.start();
		// Drops the event lines that the game's own start produced.
		engine();
		ICppEventListener first = listener("first");
		ICppEventListener second = listener("second");
		try {
			CppEventManager.attachListener("gift", first);
			CppEventManager.attachListener("gift", second);
			// Two listeners for one name make a single attach call.
			assertEquals(Arrays.asList("eventAttachListener(\"gift\")"), engine());

			GameService.getInstance().eventFromCpp("gift", "{\"mana\":5}");
			// No listener is attached to "shop", yet the event still goes to the engine, and a
			// null parameter is sent as an empty string.
			CppEventManager.processEvent("shop", null, null);
			assertEquals(Arrays.asList("eventSendToCpp(\"shop\", \"\")"), engine());
			CppEventManager.processEvent("gift", "{}", null);
			assertEquals(Arrays.asList("eventSendToCpp(\"gift\", \"{}\")"), engine());
			// The test does not rely on the order in which listeners are called, so it sorts what
			// they heard.
			heard.sort(null);
			assertEquals(Arrays.asList("first gift {\"mana\":5}", "first gift {}", "second gift {\"mana\":5}",
					"second gift {}"), heard);

			CppEventManager.detachListener(first);
			// The second listener still holds "gift", so no detach call is made yet.
			assertEquals(Arrays.asList(), engine());
			CppEventManager.detachListener(second);
			assertEquals(Arrays.asList("eventDetachListener(\"gift\")"), engine());

			// paused, the engine hears nothing
			GameHost.controller.pause();
			CppEventManager.attachListener("gift", first);
			CppEventManager.processEvent("gift", "{}", null);
			CppEventManager.detachListener(first);
			assertEquals(Arrays.asList(), engine());
		} finally {
			// The listener lists are static; detaching again here keeps this test's listeners out
			// of later tests even when an assertion fails.
			CppEventManager.detachListener(first);
			CppEventManager.detachListener(second);
		}
	}
}
