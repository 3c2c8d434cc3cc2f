package com.minobex.ns.ui.study.core.widget.anchor.view;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.TLog;

/**
 * Plays one audio file or URL at a time through a MediaPlayer, at the speed the user chose
 * (KEY_DEFAULT_SPEED: 0 = 0.8x, 1 = 1.0x, 2 = 1.2x).
 */
public class AudioLoader {
    private static final float[] SPEEDS = {0.8f, 1.0f, 1.2f};

    private MediaPlayer mediaPlayer;

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void play(String path) {
        play(path, null);
    }

    /** Stops what is playing and plays path; the listener hears the end of this one. */
    public void play(String path, final MediaPlayer.OnCompletionListener listener) {
        stopAndRelease();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            player.setDataSource(path);
            player.setOnPreparedListener(mp -> {
                if (mediaPlayer == mp) {
                    applySpeed(mp);
                    mp.start();
                }
            });
            player.setOnCompletionListener(mp -> {
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            TLog.e("AudioLoader", "cannot play " + path + ": " + e);
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                // not started yet
            }
        }
    }

    public void stopAndRelease() {
        stop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** Applies the speed the user chose last to what is playing. */
    public void changeAudioSpeed() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    applySpeed(mediaPlayer);
                }
            } catch (IllegalStateException e) {
                // released
            }
        }
    }

    private static void applySpeed(MediaPlayer mp) {
        int index = BaseApplication.get("KEY_DEFAULT_SPEED", 1);
        float speed = SPEEDS[index >= 0 && index < SPEEDS.length ? index : 1];
        if (speed != 1.0f) {
            mp.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }
}
