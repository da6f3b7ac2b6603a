/*
 * Turns Android gamepad and joystick input into calls to native methods. A device listener keeps a
 * list of connected controller ids and calls nativeCconnect or nativeCdisconnect as devices come
 * and go. Key events pass through a key-code-to-button table. Motion events are reduced to left
 * stick, hat, right stick and trigger values, which are forwarded only when they differ from the
 * last values sent, cached in the l_ fields. The owning component must forward its key,
 * generic-motion, pause and resume callbacks here.
 */
package com.dalbelio.Controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dalbelio.Controller.inputmanagercompat.InputManagerCompat;
import com.dalbelio.doodleeverything.Game;

import java.util.ArrayList;
import java.util.HashMap;

public class InputController {
    private static final String TAG = "InputController";
    /**
     * Each l_ float is the value last sent for one axis and is compared with new readings so
     * unchanged values are not resent. l_th_y caches the right trigger and l_br_y the left
     * trigger.
     */
    private float l_br_y;
    private float l_hat_x;
    /**
     * The d-pad key code the hat currently holds down on this axis, or -1. It lets a return to
     * center release the same key that was pressed.
     */
    private int l_hat_x_code;
    private float l_hat_y;
    private int l_hat_y_code;
    private float l_th_y;
    private float l_x;
    private float l_y;
    private float l_z_x;
    private float l_z_y;
    /**
     * Filled in the constructor. Its values are the button indices passed to nativeCdown and
     * nativeCup.
     */
    private HashMap<Integer, Integer> keyMap = new HashMap<>();
    private boolean isSupport = false;
    /**
     * Ids of tracked controllers in the order they were added. When it becomes empty, native code
     * is told of the disconnect.
     */
    ArrayList<Integer> devices = new ArrayList<>();
    /**
     * Id of the most recently added controller, or -1 after clearState. Removing this particular
     * device resets the axis state.
     */
    private int last_deviceID = -1;
    InputManagerCompat.InputDeviceListener inputDeviceListener = new InputManagerCompat.InputDeviceListener() {
        @Override
        public void onInputDeviceAdded(int deviceId) {
            // Only gamepads and joysticks are controllers; a keyboard or mouse is not tracked.
            InputDevice device = mInputManager.getInputDevice(deviceId);
            if (device == null || !isNeededController(device.getSources())) {
                return;
            }
            // The first controller added after none starts from cleared axis state.
            if (devices.size() == 0 && deviceId != -1) {
                clearState();
            }
            if (deviceId != -1) {
                devices.add(deviceId);
                last_deviceID = deviceId;
            }
            // Runs on every accepted add while the list is non-empty, so each new controller calls
            // nativeCconnect again, not only the first.
            if (devices.size() > 0) {
                nativeCconnect();
            }
        }

        @Override
        public void onInputDeviceChanged(int deviceId) {
        }

        @Override
        public void onInputDeviceRemoved(int deviceId) {
            // indexOf takes the boxed id and removal goes by the found position. Calling
            // devices.remove(deviceId) directly would treat the id as a list position.
            int index = devices.indexOf(Integer.valueOf(deviceId));
            if (index != -1) {
                devices.remove(index);
            }
            // Only removing the most recently added device clears the axis state; removing an
            // older one leaves it as is.
            if (deviceId == last_deviceID) {
                clearState();
            }
            // Also reached for an id that was never tracked, so nativeCdisconnect is called
            // whenever the list is empty after the call.
            if (devices.size() == 0) {
                nativeCdisconnect();
            }
        }
    };
    private InputManagerCompat mInputManager;

    public InputController(Context context) {
        // Android key codes mapped to the native button indices
        this.keyMap.put(KeyEvent.KEYCODE_BUTTON_A, 12);
        this.keyMap.put(KeyEvent.KEYCODE_BUTTON_B, 13);
        this.keyMap.put(KeyEvent.KEYCODE_BUTTON_X, 14);
        this.keyMap.put(KeyEvent.KEYCODE_BUTTON_Y, 15);
        this.keyMap.put(KeyEvent.KEYCODE_BUTTON_THUMBL, 6);
        this.keyMap.put(KeyEvent.KEYCODE_BUTTON_THUMBR, 7);
        this.keyMap.put(KeyEvent.KEYCODE_BUTTON_L1, 8);
        this.keyMap.put(KeyEvent.KEYCODE_BUTTON_R1, 9);
        this.keyMap.put(KeyEvent.KEYCODE_BUTTON_START, 4);
        this.keyMap.put(KeyEvent.KEYCODE_BUTTON_SELECT, 5);
        this.keyMap.put(KeyEvent.KEYCODE_DPAD_UP, 0);
        this.keyMap.put(KeyEvent.KEYCODE_DPAD_DOWN, 1);
        this.keyMap.put(KeyEvent.KEYCODE_DPAD_LEFT, 2);
        this.keyMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, 3);
        // The listener is registered before any scan, so devices plugged in later are also
        // reported to it.
        this.mInputManager = InputManagerCompat.Factory.getInputManager(context);
        this.mInputManager.registerInputDeviceListener(this.inputDeviceListener, null);
        // Joypad support comes from a game resource flag, and native code is told its value either
        // way. Existing devices are scanned only when support is on, though the listener stays
        // registered in both cases.
        this.isSupport = Game.getGameResource().getBoolean("supportJoypad");
        nativeSetSupportJoypad(this.isSupport);
        if (this.isSupport) {
            findControllers();
        }
    }

    /**
     * Returns true when the key maps to a button or a trigger, and false otherwise so callers can
     * pass the event on. Every button is sent as controller 0; for example, KEYCODE_BUTTON_A down
     * becomes nativeCdown(0, 12). L2 and R2 keys drive the triggers fully on (1.0) or off (0.0).
     */
    private boolean KeyEvents(boolean keyDown, int keyCode) {
        Log("keyCode(" + keyDown + "," + keyCode + ")");
        boolean result = true;
        if (this.keyMap.containsKey(keyCode)) {
            int idx = this.keyMap.get(keyCode);
            if (keyDown) {
                nativeCdown(0, idx);
            } else {
                nativeCup(0, idx);
            }
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_L2) {
            // Left trigger reported as a key
            nativeCtriggerLeft(keyDown ? 1.0f : 0.0f);
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_R2) {
            // Right trigger reported as a key
            nativeCtriggerRight(keyDown ? 1.0f : 0.0f);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Empty body, so the Log calls produce no output.
     */
    private static final void Log(String log) {
    }

    /**
     * Sets every cached axis value to zero, and the hat codes and last_deviceID to -1.
     */
    private void clearState() {
        this.l_x = 0.0f;
        this.l_y = 0.0f;
        this.l_hat_x_code = -1;
        this.l_hat_y_code = -1;
        this.l_hat_x = 0.0f;
        this.l_hat_y = 0.0f;
        this.l_z_x = 0.0f;
        this.l_z_y = 0.0f;
        this.l_th_y = 0.0f;
        this.l_br_y = 0.0f;
        this.last_deviceID = -1;
    }

    // Values inside the axis' flat range count as centered
    private static float getCenteredAxis(MotionEvent event, InputDevice device, int axis, int historyPos) {
        // Below API 12, or when the device reports no range for the axis, the result is 0. A
        // negative historyPos selects the current sample. With flat 0.1, a reading of 0.05 returns
        // 0, while a reading of -0.3 returns -0.3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            InputDevice.MotionRange range = device.getMotionRange(axis, event.getSource());
            if (range != null) {
                float flat = range.getFlat();
                float value = historyPos < 0 ? event.getAxisValue(axis) : event.getHistoricalAxisValue(axis, historyPos);
                if (Math.abs(value) > flat) {
                    return value;
                }
            }
        }
        return 0.0f;
    }

    @SuppressLint({"NewApi"})
    private static final Vibrator getVibrator(InputDevice inputDevice) {
        // Device vibrators need API 16, so earlier versions or a null device give null and
        // vibrateController does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || inputDevice == null) {
            return null;
        }
        return inputDevice.getVibrator();
    }

    private static boolean isAxis(MotionEvent event, InputDevice device, int axis) {
        // An axis counts as present only when the device reports a motion range for it on this
        // event's source.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && device.getMotionRange(axis, event.getSource()) != null;
    }

    // Gamepad or joystick sources
    private static boolean isNeededController(int source) {
        return (source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                || (source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
    }

    private static native void nativeCconnect();

    private static native void nativeCdisconnect();

    private static native void nativeCdown(int controller, int button);

    private static native void nativeCstickLeft(float x, float y);

    private static native void nativeCstickRight(float x, float y);

    private static native void nativeCtriggerLeft(float value);

    private static native void nativeCtriggerRight(float value);

    private static native void nativeCup(int controller, int button);

    private static native void nativeSetSupportJoypad(boolean support);

    /**
     * Reads one sample, the current one for historyPos -1 or otherwise a batched one. Each group
     * is sent to native code only when it changed, in this order: left stick, hat, right stick,
     * right trigger, left trigger. A missing axis reads as 0.
     */
    private void processJoystickInput(MotionEvent event, int historyPos) {
        float x;
        float y;
        float hatX;
        float hatY;
        int hatXCode;
        int hatYCode;
        float zX;
        float zY;
        float rightTrigger;
        float leftTrigger = 0.0f;
        InputDevice inputDevice = event.getDevice();
        if (isAxis(event, inputDevice, MotionEvent.AXIS_X)) {
            x = getCenteredAxis(event, inputDevice, MotionEvent.AXIS_X, historyPos);
        } else {
            x = 0.0f;
        }
        if (isAxis(event, inputDevice, MotionEvent.AXIS_Y)) {
            y = getCenteredAxis(event, inputDevice, MotionEvent.AXIS_Y, historyPos);
        } else {
            y = 0.0f;
        }
        if (!(this.l_x == x && this.l_y == y)) {
            // Android's Y axis grows downward, so it is negated. A stick held fully up reads y =
            // -1 and native code receives 1.
            nativeCstickLeft(x, -y);
            Log("AXIS -" + x + ":" + y);
            this.l_x = x;
            this.l_y = y;
        }
        if (isAxis(event, inputDevice, MotionEvent.AXIS_HAT_X)) {
            hatX = getCenteredAxis(event, inputDevice, MotionEvent.AXIS_HAT_X, historyPos);
        } else {
            hatX = 0.0f;
        }
        if (isAxis(event, inputDevice, MotionEvent.AXIS_HAT_Y)) {
            hatY = getCenteredAxis(event, inputDevice, MotionEvent.AXIS_HAT_Y, historyPos);
        } else {
            hatY = 0.0f;
        }
        // The hat is translated into d-pad key presses and releases
        if (this.l_hat_x != hatX) {
            // Only a value of exactly -1 or 1 presses a key; anything else counts as centered. For
            // example, hatX going from 0 to -1 presses DPAD_LEFT, sent as button 2, and going back
            // to 0 releases the stored code.
            if (Float.compare(hatX, -1.0f) == 0) {
                hatXCode = KeyEvent.KEYCODE_DPAD_LEFT;
            } else if (Float.compare(hatX, 1.0f) == 0) {
                hatXCode = KeyEvent.KEYCODE_DPAD_RIGHT;
            } else {
                hatXCode = -1;
            }
            if (hatXCode != -1) {
                KeyEvents(true, hatXCode);
                this.l_hat_x_code = hatXCode;
            } else {
                // The release uses the code stored at the earlier press, because a centered value
                // no longer says which direction was held.
                KeyEvents(false, this.l_hat_x_code);
            }
            this.l_hat_x_code = hatXCode;
        }
        if (this.l_hat_y != hatY) {
            if (Float.compare(hatY, -1.0f) == 0) {
                hatYCode = KeyEvent.KEYCODE_DPAD_UP;
            } else if (Float.compare(hatY, 1.0f) == 0) {
                hatYCode = KeyEvent.KEYCODE_DPAD_DOWN;
            } else {
                hatYCode = -1;
            }
            if (hatYCode != -1) {
                KeyEvents(true, hatYCode);
                this.l_hat_y_code = hatYCode;
            } else {
                KeyEvents(false, this.l_hat_y_code);
            }
            this.l_hat_y_code = hatYCode;
        }
        // The cached hat values are updated only after both axes are compared, because the
        // comparisons above need the previous values.
        if (!(this.l_hat_x == hatX && this.l_hat_y == hatY)) {
            Log("AXIS_HAT -" + hatX + ":" + hatY);
            this.l_hat_x = hatX;
            this.l_hat_y = hatY;
        }
        if (isAxis(event, inputDevice, MotionEvent.AXIS_Z)) {
            zX = getCenteredAxis(event, inputDevice, MotionEvent.AXIS_Z, historyPos);
        } else {
            zX = 0.0f;
        }
        if (isAxis(event, inputDevice, MotionEvent.AXIS_RZ)) {
            zY = getCenteredAxis(event, inputDevice, MotionEvent.AXIS_RZ, historyPos);
        } else {
            zY = 0.0f;
        }
        if (!(this.l_z_x == zX && this.l_z_y == zY)) {
            // AXIS_Z and AXIS_RZ serve as the right stick's x and y, with y negated the same way
            // as the left stick.
            nativeCstickRight(zX, -zY);
            Log("AXIS_Z -" + zX + ":" + zY);
            this.l_z_x = zX;
            this.l_z_y = zY;
        }
        // The right trigger comes from the first of RTRIGGER, THROTTLE or GAS that the device has;
        // a device with none of them reports 0.
        if (isAxis(event, inputDevice, MotionEvent.AXIS_RTRIGGER)) {
            rightTrigger = getCenteredAxis(event, inputDevice, MotionEvent.AXIS_RTRIGGER, historyPos);
        } else if (isAxis(event, inputDevice, MotionEvent.AXIS_THROTTLE)) {
            rightTrigger = getCenteredAxis(event, inputDevice, MotionEvent.AXIS_THROTTLE, historyPos);
        } else if (isAxis(event, inputDevice, MotionEvent.AXIS_GAS)) {
            rightTrigger = getCenteredAxis(event, inputDevice, MotionEvent.AXIS_GAS, historyPos);
        } else {
            rightTrigger = 0.0f;
        }
        if (this.l_th_y != rightTrigger) {
            nativeCtriggerRight(rightTrigger);
            Log("AXIS_RT(many)-" + rightTrigger);
            this.l_th_y = rightTrigger;
        }
        // The left trigger likewise comes from LTRIGGER, else BRAKE, and otherwise stays 0.
        if (isAxis(event, inputDevice, MotionEvent.AXIS_LTRIGGER)) {
            leftTrigger = getCenteredAxis(event, inputDevice, MotionEvent.AXIS_LTRIGGER, historyPos);
        } else if (isAxis(event, inputDevice, MotionEvent.AXIS_BRAKE)) {
            leftTrigger = getCenteredAxis(event, inputDevice, MotionEvent.AXIS_BRAKE, historyPos);
        }
        if (this.l_br_y != leftTrigger) {
            Log("AXIS_LT(Many)-" + leftTrigger);
            nativeCtriggerLeft(leftTrigger);
            this.l_br_y = leftTrigger;
        }
    }

    /**
     * timeout is passed to Vibrator.vibrate, which takes milliseconds.
     */
    public static void vibrateController(InputDevice inputDevice, int timeout) {
        Vibrator vibrator = getVibrator(inputDevice);
        if (vibrator != null) {
            vibrator.vibrate(timeout);
        }
    }

    /**
     * Existing devices go through the listener's add path, so controllers present at startup are
     * tracked and connected like ones plugged in later.
     */
    void findControllers() {
        for (int deviceId : this.mInputManager.getInputDeviceIds()) {
            if (isNeededController(this.mInputManager.getInputDevice(deviceId).getSources())) {
                this.inputDeviceListener.onInputDeviceAdded(deviceId);
            }
        }
    }

    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        // The event reaches the compat input manager before filtering, whether or not it is
        // handled here.
        this.mInputManager.onGenericMotionEvent(motionEvent);
        // Handles only ACTION_MOVE events from a gamepad or joystick source with a device id other
        // than -1. Anything else returns false so the caller can handle it.
        if (!isNeededController(motionEvent.getSource()) || motionEvent.getAction() != MotionEvent.ACTION_MOVE || -1 == motionEvent.getDeviceId()) {
            return false;
        }
        // Batched historical samples first, then the current one
        int historySize = motionEvent.getHistorySize();
        for (int i = 0; i < historySize; i++) {
            processJoystickInput(motionEvent, i);
        }
        processJoystickInput(motionEvent, -1);
        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Auto-repeat events are dropped, so holding a button sends a single native down.
        if (event.getDeviceId() == -1 || event.getRepeatCount() != 0) {
            return false;
        }
        return KeyEvents(true, keyCode);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-ups are not filtered by repeat count. Events with device id -1 are left to the
        // caller.
        if (event.getDeviceId() == -1) {
            return false;
        }
        return KeyEvents(false, keyCode);
    }

    public void onPause() {
        // Pause and resume are passed to the compat input manager; the owner's lifecycle callbacks
        // need to call these.
        this.mInputManager.onPause();
    }

    public void onResume() {
        this.mInputManager.onResume();
    }
}
