package com.dalbelio.openframeworks;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.dalbelio.Utils.Utils;
import com.dalbelio.doodleeverything.GameUnlockReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL view that drives the native app. It renders continuously and asks native code to (re)load GL
 * resources when the context may have been lost.
 */
public class OFAndroidView extends GLSurfaceView {
	private static final String TAG = "OFAndroidView";

	private final boolean isEdit;
	private Renderer renderer;
	private boolean preserveGLContext;
	/**
	 * Static, so a new view or a pause of any view forces a reload on the next frame.
	 */
	private static boolean mLoad = false;

	private final void Log(String msg) {

		if (!isEdit) {
			Utils.Log(TAG, msg);
		}
	}

	public OFAndroidView(Context context) {
		super(context);
		// In the layout editor nothing is logged.
		isEdit = isInEditMode();
		init();
	}

	public OFAndroidView(Context context, AttributeSet attrs) {
		super(context, attrs);
		isEdit = isInEditMode();
		init();
	}

	private void init() {
		Log("init");

		// Must run before the renderer is set, because setPreserveEGLContextOnPause has to be
		// called before setRenderer.
		preserveGLContext = preserveGLContextOnPause();
		mLoad = true;

		renderer = new Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				Log("onSurfaceCreated");
				// A new surface means a new GL context, so resources must be reloaded, even when
				// the context was to be preserved. The actual load happens in onDrawFrame.
				GameUnlockReceiver.IS_NEED_RELOAD = true;
				mLoad = true;

			}

			public void onSurfaceChanged(GL10 gl, int width, int height) {
				Log("onSurfaceChanged: width=" + width + ", height=" + height);
				OFAndroidApp.surfaceChanged_onCommonThread(width, height);
			}

			public void onDrawFrame(GL10 gl) {

				// Reloads on first draw and after a new surface, or after a pause or unlock when the
				// context is not preserved. The flag passed to native code says whether this is a
				// reload.
				if (mLoad || (!preserveGLContext && GameUnlockReceiver.IS_NEED_RELOAD)) {
					Log("reload mLoad = " + mLoad +" preserveGLContext = " + preserveGLContext + " IS_NEED_RELOAD  ="+ GameUnlockReceiver.IS_NEED_RELOAD);
					mLoad = false;
					OFAndroidApp.surfaceCreated_onCommonThread(GameUnlockReceiver.IS_NEED_RELOAD);
					// Cleared only after native code has been told, so the value passed above is
					// the one from before the reload.
					GameUnlockReceiver.IS_NEED_RELOAD = false;
				}

				OFAndroidApp.render_onCommonThread();
			}
		};

		setRenderer(renderer);
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	// Enables EGL context preservation via reflection and reports whether it took effect
	private boolean preserveGLContextOnPause() {
		try{
			Method setPreserveEGLContextOnPause = this.getClass().getMethod("setPreserveEGLContextOnPause", boolean.class);
			if (setPreserveEGLContextOnPause != null) {
				setPreserveEGLContextOnPause.invoke(this, true);
			}
			Method getPreserveEGLContextOnPause = this.getClass().getMethod("getPreserveEGLContextOnPause");
			// The getter's result is compared as text, so only the value true (any case) counts as
			// preserved.
			String result = getPreserveEGLContextOnPause.invoke(this).toString().toLowerCase();
			if(result.compareTo("true")==0){
				return true;
			}
		}catch(NoSuchMethodException e){
			android.util.Log.w(TAG, "No method setPreserveEGLContextOnPause found");
		}catch(IllegalArgumentException e){
			android.util.Log.w(TAG, "Illegal arguments passed to setPreserveEGLContextOnPause", e);
		}catch(IllegalAccessException e){
			android.util.Log.w(TAG, "Illegal access to setPreserveEGLContextOnPause", e);
		}catch(InvocationTargetException e){
			android.util.Log.w(TAG, "Invokation target error", e);
		}
		return false;
	}
	

	@Override
	public void onPause() {
		Log("onPause");
		super.onPause();
		// The context may be lost during the pause, so the next frame reloads resources.
		if (!preserveGLContext) {
			mLoad = true;
		}

	}

}
