/*
 * Turns d-pad key events into a direction code (UP 0, LEFT 1, RIGHT 2, DOWN 3, CENTER 4) and keeps
 * it in one field. getDirectionPressed returns that remembered value whenever an event is not from
 * a d-pad source or carries some other key.
 */
package com.dalbelio.Controller;

import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;

public class Dpad {
    static final int CENTER = 4;
    static final int DOWN = 3;
    static final int LEFT = 1;
    static final int RIGHT = 2;
    static final int UP = 0;
    /**
     * Stays -1 until the first recognized d-pad key arrives. After that it holds the last
     * recognized direction, since no path resets it.
     */
    int directionPressed = -1;

    public static boolean isDpadDevice(InputEvent inputEvent) {
        // True when the source has all bits of the d-pad source set.
        return (inputEvent.getSource() & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD;
    }

    /**
     * Key-down and key-up events both set the direction, because the action is never checked. For
     * example, releasing LEFT still yields 1.
     */
    public int getDirectionPressed(InputEvent inputEvent) {
        if (!isDpadDevice(inputEvent)) {
            return this.directionPressed;
        }
        if (inputEvent instanceof KeyEvent) {
            KeyEvent keyEvent = (KeyEvent) inputEvent;
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                this.directionPressed = LEFT;
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                this.directionPressed = RIGHT;
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                this.directionPressed = UP;
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                this.directionPressed = DOWN;
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                this.directionPressed = CENTER;
            }
        }
        return this.directionPressed;
    }
}
