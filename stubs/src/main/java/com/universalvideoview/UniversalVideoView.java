// Stand-in for the UniversalVideoView library's video view (com.universalvideoview, not served): Android's
// VideoView with the library's fullscreen flag and callback, driven by a UniversalMediaController.
package com.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class UniversalVideoView extends VideoView {
    private UniversalMediaController controller;
    private VideoViewCallback callback;
    private MediaPlayer player;
    private boolean fitXY;
    private boolean fullscreen;

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(mp -> player = mp);
        setOnInfoListener((mp, what, extra) -> {
            if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                callback.onBufferingStart(mp);
            } else if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                callback.onBufferingEnd(mp);
            }
            return false;
        });
    }

    public void setMediaController(UniversalMediaController controller) {
        this.controller = controller;
        controller.setMediaPlayer(this);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    /** Whether the picture is stretched to the view instead of keeping its aspect ratio. */
    public void setFitXY(boolean fitXY) {
        this.fitXY = fitXY;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fitXY) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (controller != null) {
            controller.refresh();
        }
        if (callback != null) {
            callback.onScaleChange(fullscreen);
        }
    }

    @Override
    public void start() {
        super.start();
        if (controller != null) {
            controller.refresh();
        }
        if (callback != null) {
            callback.onStart(player);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (controller != null) {
            controller.refresh();
        }
        if (callback != null) {
            callback.onPause(player);
        }
    }
}
