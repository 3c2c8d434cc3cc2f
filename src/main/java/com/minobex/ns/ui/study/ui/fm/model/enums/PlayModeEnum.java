package com.minobex.ns.ui.study.ui.fm.model.enums;

/**
 * Play modes as stored in Preferences: 0 plays the list in order and starts over after the last
 * track, 1 repeats the current track.
 */
public enum PlayModeEnum {
    LOOP(0),
    SINGLE(1);

    public final int value;

    PlayModeEnum(int value) {
        this.value = value;
    }

    /** An unknown value reads as LOOP. */
    public static PlayModeEnum valueOf(int value) {
        for (PlayModeEnum mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return LOOP;
    }

    public int value() {
        return value;
    }
}
