/*
 * Bridges Java events to native engine functions, each native method having a public
 * _onCommonThread wrapper. Lifecycle, touch, back, player and user events go through
 * invokeOnCommonThread, which queues them on the game activity's GL view thread. The surface,
 * render and destroy wrappers call native code directly on the caller's thread; OFAndroidView
 * calls the surface and render ones from its renderer, already on the GL thread.
 */
package com.dalbelio.openframeworks;

import com.dalbelio.Utils.Utils;
import com.dalbelio.doodleeverything.GameActivity;

public class OFAndroidApp {
	private static final String TAG = "OFAndroidApp";

	private static final void Log(String msg) {
		Utils.Log(TAG, msg);
	}

	/**
	 * queueEvent returns at once and the runnable runs later on the GL thread, whereas the
	 * fallback runs it synchronously, so callers cannot rely on either timing.
	 */
	public static void invokeOnCommonThread(final Runnable runnable) {
		boolean done = false;
		GameActivity activity = GameActivity.getInstance();
		if (activity != null) {
			OFAndroidView view = activity.getGLView();
			if (view != null) {
				done = true;
				view.queueEvent(runnable);
			}
		}
		// Reached when there is no activity or no view yet, for example before the GL view exists.
		if (done == false)
			runnable.run();
	}

	/**
	 * OFAndroidView passes GameUnlockReceiver.IS_NEED_RELOAD here, telling native code whether
	 * this is a reload.
	 */
	private static native void surfaceCreated(boolean load);

	public static void surfaceCreated_onCommonThread(final boolean load) {
		surfaceCreated(load);
	}

	private static native void surfaceChanged(int w, int h);

	public static void surfaceChanged_onCommonThread(final int w, final int h) {
		surfaceChanged(w, h);
	}

	/**
	 * Called once per frame, as OFAndroidView renders continuously.
	 */
	public static native void render(); // onDrawFrame

	public static void render_onCommonThread() {
		render();
	}

	private static native void init(Object activity, String decompressedPath);

	public static void init_onCommonThread(final Object activity,
			final String decompressedPath) {
		invokeOnCommonThread(new Runnable() {
			public void run() {
				init(activity, decompressedPath);
			}
		});
	}

	private static native void destroy();

	public static void destroy_onCommonThread() {
		destroy();
	}

	private static native void resume(boolean load);

	public static void resume_onCommonThread(final boolean load) {
		invokeOnCommonThread(new Runnable() {
			public void run() {
				resume(load);
			}
		});
	}

	private static native void pause();

	public static void pause_onCommonThread() {
		invokeOnCommonThread(new Runnable() {
			public void run() {
				pause();
			}
		});
	}

	private static native void touchDown(int id, float x, float y);

	public static void touchDown_onCommonThread(final int id, final float x,
			final float y) {
		invokeOnCommonThread(new Runnable() {
			public void run() {
				touchDown(id, x, y);
			}
		});
	}

	private static native void touchUp(int id, float x, float y);

	public static void touchUp_onCommonThread(final int id, final float x,
			final float y) {
		invokeOnCommonThread(new Runnable() {
			public void run() {
				touchUp(id, x, y);
			}
		});
	}

	private static native void touchMoved(int id, float x, float y);

	public static void touchMoved_onCommonThread(final int id, final float x,
			final float y) {
		invokeOnCommonThread(new Runnable() {
			public void run() {
				touchMoved(id, x, y);
			}
		});
	}

	private static native boolean backPressed();

	/**
	 * The boolean from native backPressed is dropped, since a queued runnable cannot return it.
	 */
	public static void backPressed_onCommonThread() {
		invokeOnCommonThread(new Runnable() {
			public void run() {
				backPressed();
			}
		});
	}

	private static native void playerCompleted(long player);

	public static void playerCompleted_onCommonThread(final long player) {
		invokeOnCommonThread(new Runnable() {
			public void run() {
				playerCompleted(player);
			}
		});
	}

	private static native void changeUser(String decompressedPath);

	public static void changeUser_onCommonThread(final String decompressedPath) {
		invokeOnCommonThread(new Runnable() {
			public void run() {
				changeUser(decompressedPath);
			}
		});
	}
}
