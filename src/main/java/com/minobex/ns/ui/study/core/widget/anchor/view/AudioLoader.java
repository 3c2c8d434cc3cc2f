package com.minobex.ns.ui.study.core.widget.anchor.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.util.Log;

import com.norvivel.core.base.BaseApplication;

/**
 * Plays one sound at a time, a local file or a URL, through Android's MediaPlayer at the speed the
 * user chose (KEY_DEFAULT_SPEED: 0 is 0.8x, 1 is 1x, 2 is 1.2x). A new loader holds an idle
 * player, which its callers pause or query before anything played; each play replaces the player.
 */
public class AudioLoader {
    private static final float[] SPEEDS = {0.8f, 1.0f, 1.2f};

    private MediaPlayer mediaPlayer = new MediaPlayer();

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void play(String path) {
        play(path, null);
    }

    public void play(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        stopAndRelease();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(path);
            player.setOnCompletionListener(onCompletionListener);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp == mediaPlayer) {
                        mp.start();
                        changeAudioSpeed();
                    }
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("AudioLoader", "cannot play " + path, e);
        }
    }

    /** Applies the speed now chosen to the sound that is playing. */
    public void changeAudioSpeed() {
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            return;
        }
        int speed = BaseApplication.get("KEY_DEFAULT_SPEED", 1);
        try {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(SPEEDS[speed < 0 || speed > 2 ? 1 : speed]));
        } catch (Exception e) {
            Log.e("AudioLoader", "speed", e);
        }
    }

    /** Stops the sound; the player stays, idle, until the next play. */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    public void stopAndRelease() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
