/*
 * Extends the standard JZ video view with app hooks: progress and completion listeners, a state
 * listener, a mute flag, and switches that hide fullscreen and the bottom progress bar. The
 * preparing, playing and pause state handlers are overridden to report the new state code, and the
 * playing one also reapplies the mute flag each time playback begins. pause and Resume act through
 * JZMediaManager only from the matching state. A static sensor handler toggles fullscreen on the
 * current view from accelerometer readings, with at least two seconds between switches.
 */
package com.minobex.ns.ui.study.ui.animation.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.SensorEvent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.minobex.ns.ui.UIHelper;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;

/**
 * 播放器
 */
public class MinobexPlayer extends JzvdStd {

    public MinobexPlayerListener minobexPlayerListener;
    /**
     * Last position seen by onProgress; used to hold back repeat callbacks for an unchanged
     * position.
     */
    public long temp;
    public Context context;
    public VideoStateListener videoStateListener;
    /** The learner's recording plays over the video: the video's own sound is muted meanwhile. */
    public boolean audioLoader;
    /**
     * When true, startWindowFullscreen does nothing and the fullscreen button is hidden.
     */
    public boolean forbidFullScreen;
    /**
     * Read by setAllControlsVisiblity on every base-class control update, not only when the setter
     * runs.
     */
    public boolean showBottomProgressBar = true;


    public MinobexPlayer(Context context) {
        super(context);
        this.context=context;
    }

    public MinobexPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }


    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        // With no listener the completion is sent as a broadcast instead, so a receiver of that
        // action can move on.
        if (minobexPlayerListener != null) {
            minobexPlayerListener.onPlayOver();
            Log.e("playdadd111111","播放完毕。。。");
        } else {
            Log.e("playdadd22222","播放完毕。。。");

            //备用广播
            Intent intent=new Intent("com.minobex.ns.activity.video.play.next");
            UIHelper.sendBroadcast(context,intent);
        }
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        // Only changed positions are forwarded: callbacks at 1000, 1000 and 1500 ms reach the
        // listener as 1000 and 1500. As temp starts at 0, a first callback at position 0 is not
        // forwarded; temp is updated even with no listener.
        if (temp != position) {
            if (minobexPlayerListener != null) {
                minobexPlayerListener.onProgress(progress, position, duration);
            }
        }
        temp = position;
    }

    public void setMinobexPlayerListener(MinobexPlayerListener minobexPlayerListener) {
        this.minobexPlayerListener = minobexPlayerListener;
    }

    /** Pauses a playing video. */
    public void pause() {
        // Has no effect unless the view is playing, so calling it twice or before playback changes
        // nothing.
        if (currentState == CURRENT_STATE_PLAYING) {
            JZMediaManager.pause();
            onStatePause();
        }
    }

    /** Plays on from a pause. */
    public void Resume() {
        if (currentState == CURRENT_STATE_PAUSE) {
            JZMediaManager.start();
            onStatePlaying();
        }
    }

    public void hideStartImage() {
        startButton.setVisibility(View.INVISIBLE);
    }

    public void setAudioLoader(boolean audioLoader) {
        this.audioLoader = audioLoader;
        // With no engine or outside playback only the flag is stored, and onStatePlaying applies
        // it later; otherwise both channels get volume 0 when audioLoader is true and 1 when
        // false.
        if (JZMediaManager.instance().jzMediaInterface != null && currentState == CURRENT_STATE_PLAYING) {
            float volume = audioLoader ? 0f : 1f;
            JZMediaManager.instance().jzMediaInterface.setVolume(volume, volume);
        }
    }

    public void setForbidFullScreen(boolean forbid) {
        forbidFullScreen = forbid;
        fullscreenButton.setVisibility(forbid ? View.GONE : View.VISIBLE);
    }

    public void setBottomProgressBar(boolean show) {
        showBottomProgressBar = show;
        bottomProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setFullscreenBackground(boolean black) {
        setBackgroundColor(black ? Color.BLACK : Color.TRANSPARENT);
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int bottomPro, int retryLayout) {
        // The bottom progress bar argument is replaced by GONE while the bar is switched off, so
        // base-class state changes cannot show it again.
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, showBottomProgressBar ? bottomPro : View.GONE, retryLayout);
    }

    @Override
    public void startWindowFullscreen() {
        if (!forbidFullScreen) {
            super.startWindowFullscreen();
        }
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        videoState(currentState);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // Reapplies the mute flag each time playback begins, because a flag set while paused or
        // preparing did not change the volume.
        setAudioLoader(audioLoader);
        videoState(currentState);
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        videoState(currentState);
    }

    private void videoState(int state) {
        if (videoStateListener != null) {
            videoStateListener.VideoState(state);
        }
    }

    public void setVideoStateInterface(VideoStateListener videoStateListener) {
        this.videoStateListener = videoStateListener;
    }

    /**
     * The accelerometer as the screen's auto-rotation: the playing video goes fullscreen when the
     * device is turned on its side and back when it is held upright.
     */
    public static void onSensorMyChanged(SensorEvent event) {
        float x = event.values[0];
        // Ignored when no view is current or less than 2000 ms have passed since the last switch,
        // which keeps one tilt from toggling repeatedly.
        if (JzvdMgr.getCurrentJzvd() == null || System.currentTimeMillis() - lastAutoFullscreenTime < 2000) {
            return;
        }
        // For example x = 13 or x = -13 calls autoFullscreen with that x; x = 1.0 quits fullscreen
        // only if the view is already fullscreen; x = 5 does nothing. Each switch restarts the
        // two-second wait.
        if (x < -12 || x > 12) {
            JzvdMgr.getCurrentJzvd().autoFullscreen(x);
            lastAutoFullscreenTime = System.currentTimeMillis();
        } else if (Math.abs(x) < 1.5f && JzvdMgr.getCurrentJzvd().currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            JzvdMgr.getCurrentJzvd().autoQuitFullscreen();
            lastAutoFullscreenTime = System.currentTimeMillis();
        }
    }

    /** The player's state (Jzvd's CURRENT_STATE_* codes) as it changes. */
    public interface VideoStateListener {
        void VideoState(int videoState);
    }

    public interface MinobexPlayerListener {
        void onProgress(int progress, long position, long duration);

        void onPlayOver();
    }

}
