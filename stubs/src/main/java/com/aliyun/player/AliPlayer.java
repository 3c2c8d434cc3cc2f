// Stand-in for the Aliyun player SDK (not served): plays a url through Android's MediaPlayer and
// reports prepared, completion and errors to the listeners set.
package com.aliyun.player;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

public class AliPlayer implements IPlayer {
    public final MediaPlayer mediaPlayer = new MediaPlayer();
    public OnErrorListener onErrorListener;

    public void setOnPreparedListener(OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(mp -> listener.onPrepared());
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(mp -> listener.onCompletion());
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            listener.onError(what, "play error " + what + "/" + extra);
            return true;
        });
    }

    public void setDataSource(String url) {
        try {
            mediaPlayer.setDataSource(url);
        } catch (IOException | RuntimeException e) {
            if (onErrorListener != null) {
                onErrorListener.onError(-1, String.valueOf(e.getMessage()));
            }
        }
    }

    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    public void prepare() {
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            if (onErrorListener != null) {
                onErrorListener.onError(-1, "no source");
            }
        }
    }

    public void start() {
        mediaPlayer.start();
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        mediaPlayer.stop();
    }

    public void seekTo(long position) {
        mediaPlayer.seekTo((int) position);
    }

    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    public void release() {
        mediaPlayer.release();
    }
}
