package com.dalbelio.Controller.inputmanagercompat;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Handler;
import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * Input device access for InputController, over the platform's InputManager.
 */
public class InputManagerCompat {
    /**
     * An implementation is also a platform listener, so it is passed on to InputManager unchanged.
     */
    public interface InputDeviceListener extends InputManager.InputDeviceListener {
    }

    /**
     * Every call makes a new wrapper; each one reads the same system input service.
     */
    public static class Factory {
        public static InputManagerCompat getInputManager(Context context) {
            return new InputManagerCompat(context);
        }
    }

    private final InputManager mInputManager;

    private InputManagerCompat(Context context) {
        mInputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
    }

    /**
     * A null handler delivers the calls on the calling thread's looper.
     */
    public void registerInputDeviceListener(InputDeviceListener listener, Handler handler) {
        mInputManager.registerInputDeviceListener(listener, handler);
    }

    /**
     * A device can go away between this call and getInputDevice, which then gives null for its id.
     */
    public int[] getInputDeviceIds() {
        return mInputManager.getInputDeviceIds();
    }

    public InputDevice getInputDevice(int id) {
        return mInputManager.getInputDevice(id);
    }

    // The platform reports device changes itself, so these have nothing to do.
    public void onGenericMotionEvent(MotionEvent event) {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
