package com.syririx.xutilslib.manager;

import android.content.Context;
import android.media.AudioManager;

import com.blankj.utilcode.util.Utils;

/**
 * The app-wide audio focus for the players: one request at a time, given up on cancelFocus.
 */
public class GlobalAudioManager {
    public static AudioManager.OnAudioFocusChangeListener sListener;

    private static AudioManager audioManager() {
        return (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Asks for transient focus on the music stream; answers AudioManager's result (0 = refused).
     */
    public static int requestFocusListener(AudioManager.OnAudioFocusChangeListener listener) {
        sListener = listener;
        return audioManager().requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public static void cancelFocus() {
        audioManager().abandonAudioFocus(sListener);
        sListener = null;
    }
}
