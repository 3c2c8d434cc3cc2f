package com.minobex.ns.ui.study.core.widget.anchor.view;

import android.media.MediaPlayer;

/**
 * Plays one audio file at a time (a word, a sentence) through Android's MediaPlayer.
 */
public class AudioLoader {
    private MediaPlayer mediaPlayer;

    public MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    /** Plays the file at path from its start; listener hears the end. */
    public void play(String path, MediaPlayer.OnCompletionListener listener) {
        MediaPlayer player = getMediaPlayer();
        try {
            player.reset();
            player.setDataSource(path);
            player.setOnCompletionListener(listener);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
