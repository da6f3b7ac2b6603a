package com.dalbelio.doodleeverything;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dalbelio.Utils.GameResource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part: builds GameActivity through Robolectric, answers each permission request
 * as a person tapping Allow would and lets the main looper and the GL thread run. It also keeps the
 * lines that the engine stand-in prints ("engine: name(args)"). The start and the tests share it.
 */
public class GameHost {
	/**
	 * Guarded by itself: the output hook may add lines from the GL thread while tests read them.
	 */
	static final List<String> engine = new ArrayList<String>();

	static {
		// Keeps the real stdout so every byte still prints.
		final PrintStream out = System.out;
		// Set once when the class loads, before any test reads engine; true flushes on each
		// println.
		System.setOut(new PrintStream(new OutputStream() {
			private final StringBuilder line = new StringBuilder();

			@Override
			public void write(int b) {
				out.write(b);
				if (b != '\n') {
					// Each byte is cast to char, so only ASCII lines are kept intact.
					line.append((char) b);
					return;
				}
				// Only lines with the prefix are kept, without its 8 characters.
				if (line.toString().startsWith("engine: "))
					synchronized (engine) {
						engine.add(line.substring(8));
					}
				line.setLength(0);
			}
		}, true));
	}

	static ActivityController<GameActivity> controller;

	/** Builds, starts and resumes the activity, and answers every permission request with Allow. */
	static GameActivity start() {
		// setup() runs create, start, resume and makes the window visible.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity activity = controller.get();
		// Requests made during the start are answered before the test looks.
		allowPermissions(activity, null);
		idle();
		return activity;
	}

	/**
	 * Answers each request as it comes, as the system does; one whose name contains {@code denied}
	 * is refused. Returns the names asked.
	 */
	static List<String> allowPermissions(GameActivity activity, String denied) {
		List<String> asked = new ArrayList<String>();
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.PermissionsRequest last = null;
		ShadowActivity.PermissionsRequest request;
		// Each answer may raise the next request; the loop ends when none is pending or the last
		// one comes back unchanged.
		while ((request = shadow.getLastRequestedPermission()) != null && request != last) {
			last = request;
			// Only the first name of each request is recorded and checked against denied.
			asked.add(request.requestedPermissions[0]);
			boolean allow = denied == null || !request.requestedPermissions[0].contains(denied);
			if (allow)
				shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
			// the system's dispatch ends the pending request before handing on its result
			ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
					new int[] { allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED });
		}
		return asked;
	}

	/** Runs what the main looper holds now. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets the main looper and the other threads run until {@code condition} holds, for five seconds
	 * at most; answers whether it holds.
	 */
	static boolean until(BooleanSupplier condition) {
		// 500 rounds with a 10 ms sleep: about five seconds, plus what idle takes.
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
		return false;
	}

	/** Lets the main looper and the GL thread run until the engine has got a call starting with {@code call}. */
	static String waitFor(String call) {
		if (!until(() -> called(call) != null))
			throw new AssertionError("the engine got no " + call + " in " + engine);
		// Looks again after the wait, as the list may have grown; the first match is returned.
		return called(call);
	}

	/** The engine's first call so far that starts with {@code call}, or null. */
	private static String called(String call) {
		synchronized (engine) {
			for (String line : engine)
				if (line.startsWith(call))
					return line;
		}
		return null;
	}

	/** Forgets the engine's calls so far. */
	static void clearEngine() {
		synchronized (engine) {
			engine.clear();
		}
	}

	/** Makes the build's bool resource {@code name} read as {@code value} until the next start. */
	static void setBoolResource(final String name, final boolean value) {
		// Replaces Game's static resources; only the one key is changed, others read the real
		// values.
		ReflectionHelpers.setStaticField(Game.class, "gameResources", new GameResource(RuntimeEnvironment.getApplication()) {
			@Override
			public boolean getBoolean(String key, boolean def) {
				return key.equals(name) ? value : super.getBoolean(key, def);
			}
		});
	}

	/** Draws the activity's window into a PNG file. */
	static void saveScreen(GameActivity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The window must be laid out: a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
