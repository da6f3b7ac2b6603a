package com.dalbelio.Controller;

import android.view.InputEvent;
import android.view.KeyEvent;

/**
 * Tracks the last d-pad direction; the value persists between events and stays -1 until the first
 * recognised key.
 */
public class Dpad {
    static final int CENTER = 4;
    static final int DOWN = 3;
    static final int LEFT = 1;
    static final int RIGHT = 2;
    static final int UP = 0;
    int directionPressed = -1;

    public static boolean isDpadDevice(InputEvent inputEvent) {
        // True when the source has all bits of 513 (the d-pad source) set.
        return (inputEvent.getSource() & 513) == 513;
    }

    public int getDirectionPressed(InputEvent inputEvent) {
        if (!isDpadDevice(inputEvent)) {
            // Events rejected by the device check return the previous direction unchanged rather
            // than a reset value.
            return this.directionPressed;
        }
        if (inputEvent instanceof KeyEvent) {
            KeyEvent keyEvent = (KeyEvent) inputEvent;
            if (keyEvent.getKeyCode() == 21) {
                this.directionPressed = 1;
            } else if (keyEvent.getKeyCode() == 22) {
                this.directionPressed = 2;
            } else if (keyEvent.getKeyCode() == 19) {
                this.directionPressed = 0;
            } else if (keyEvent.getKeyCode() == 20) {
                this.directionPressed = 3;
            } else if (keyEvent.getKeyCode() == 23) {
                this.directionPressed = 4;
            }
        }
        return this.directionPressed;
    }
}
