package com.dalbelio.doodleeverything;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start: `mvn test -Dtest=GameStart` launches the game with Robolectric as the host, allows
 * every permission, lets it run and saves its screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void start() throws Exception {
		GameActivity activity = GameHost.start();
		GameHost.waitFor("resume(");
		GameHost.saveScreen(activity, new File(System.getProperty("build.dir"), "screen.png"));
	}
}
