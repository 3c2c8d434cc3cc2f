package com.minobex.ns.ui.study.ui.fm.model.enums;

/**
 * Play speeds as stored in Preferences (0, 1, 2), also the level of the speed icon: 0.8x, 1.0x
 * and 1.2x.
 */
public enum PlaySpeedEnum {
    SLOW(0, 0.8f),
    NORMAL(1, 1.0f),
    FAST(2, 1.2f);

    public final int value;
    public final float speed;

    PlaySpeedEnum(int value, float speed) {
        this.value = value;
        this.speed = speed;
    }

    /** An unknown value reads as NORMAL. */
    public static PlaySpeedEnum valueOf(int value) {
        for (PlaySpeedEnum s : values()) {
            if (s.value == value) {
                return s;
            }
        }
        return NORMAL;
    }

    public int value() {
        return value;
    }

    public float speed() {
        return speed;
    }
}
