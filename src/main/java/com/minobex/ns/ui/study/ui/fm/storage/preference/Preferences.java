package com.minobex.ns.ui.study.ui.fm.storage.preference;

import com.norvivel.core.base.BaseApplication;

/**
 * The FM player's settings, kept in the SDK's preferences: play mode, the position of the current
 * track in the list and the play speed.
 */
public class Preferences {
    private static final String PLAY_MODE = "fm_play_mode";
    private static final String PLAY_POSITION = "fm_play_position";
    private static final String PLAY_SPEED = "fm_play_speed";

    public static int getPlayMode() {
        return BaseApplication.get(PLAY_MODE, 0);
    }

    public static void savePlayMode(int mode) {
        BaseApplication.set(PLAY_MODE, mode);
    }

    public static int getPlayPosition() {
        return BaseApplication.get(PLAY_POSITION, 0);
    }

    public static void savePlayPosition(int position) {
        BaseApplication.set(PLAY_POSITION, position);
    }

    public static int getPlaySpeed() {
        return BaseApplication.get(PLAY_SPEED, 1);
    }

    public static void savePlaySpeed(int speed) {
        BaseApplication.set(PLAY_SPEED, speed);
    }
}
