package com.minobex.ns.ui.study.ui.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.minobex.sdkns.R;
import com.syririx.xplayer.beans.XDataSource;
import com.syririx.xplayer.interfaces.XPlayerCallBack;
import com.syririx.xplayer.utils.XPlayerUtils;
import com.syririx.xplayer.views.XPlayer;

import java.io.File;

/**
 * An XPlayer with the layout of its subclass (getLayoutId): title, back, play/pause, progress and
 * times, speed and quality buttons over the video, controls that a tap on the video shows and
 * hides, and an error panel. It reports to the screen's XPlayerCallBack and NewAiVideoCallBack.
 */
public abstract class NewXAiVideoView extends XPlayer implements View.OnTouchListener {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARING_CHANGE_URL = 2;
    public static final int STATE_PREPARING_PLAYING = 3;
    public static final int STATE_PLAYING = 5;
    public static final int STATE_PAUSE = 6;
    public static final int STATE_AUTO_COMPLETE = 7;
    public static final int STATE_ERROR = 8;
    /** How long the controls stay up after a tap on the video. */
    public static final long DISMISS_CONTROL_MS = 3000;

    /** The error panel's buttons: 1 retry, 2 back. */
    public interface RetryErrorCallBack {
        void onRetryError(int type);
    }

    public int state = STATE_NORMAL;
    public TextView titleTextView;
    public TextView backButton;
    public ImageView startButton;
    public TextView speed;
    public TextView clarity;
    public SeekBar progressBar;
    public TextView currentTimeTextView;
    public TextView totalTimeTextView;
    public TextView mRetryBtn;
    public View topContainer;
    public View bottomContainer;
    public View errorView;
    public PopupWindow clarityPopWindow;
    public PopupWindow speedPopWindow;
    public XDataSource mXDataSource;
    /** The progress the user seeks to, -1 when none is pending. */
    public int seekToManulPosition = -1;
    public long mCurrentPosition;
    /** The speed row chosen: 1 0.8x, 2 1.0x, 3 1.2x. */
    public int speedIndex = 2;
    public XPlayerCallBack playerCallBack;
    public NewAiVideoCallBack aiVideoHelper;
    public RetryErrorCallBack retryErrorCallBack;
    private long seekOnPrepared;
    private final Runnable progressTask = this::updateProgress;
    private final Runnable dismissControlTask = this::onCLickUiToggleToClear;

    public NewXAiVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        removeView(textureViewContainer);
        View.inflate(context, getLayoutId(), this);
        textureViewContainer = findViewById(R.id.surface_container);
        textureViewContainer.setOnTouchListener(this);
        titleTextView = findViewById(R.id.title);
        backButton = findViewById(R.id.back);
        startButton = findViewById(R.id.start);
        speed = findViewById(R.id.speed);
        clarity = findViewById(R.id.clarity);
        progressBar = findViewById(R.id.bottom_seek_progress);
        currentTimeTextView = findViewById(R.id.current);
        totalTimeTextView = findViewById(R.id.total);
        topContainer = findViewById(R.id.layout_top);
        bottomContainer = findViewById(R.id.layout_bottom);
        errorView = findViewById(R.id.cus_error_view);
        mRetryBtn = findViewById(R.id.tv_retry_content_xai_video);

        progressBar.setMax(100);
        startButton.setOnClickListener(v -> togglePlay());
        speed.setOnClickListener(v -> clickSpeed());
        clarity.setOnClickListener(v -> clickClarity());
        backButton.setOnClickListener(v -> {
            if (aiVideoHelper != null) {
                aiVideoHelper.onVideoBackPress();
            }
        });
        mRetryBtn.setOnClickListener(v -> {
            hindErrorView();
            startPlay();
            if (retryErrorCallBack != null) {
                retryErrorCallBack.onRetryError(1);
            }
        });
        findViewById(R.id.rl_back_xai_video).setOnClickListener(v -> {
            if (retryErrorCallBack != null) {
                retryErrorCallBack.onRetryError(2);
            }
        });
    }

    public abstract int getLayoutId();

    /** The video's url or local file, and its title; a local file shows the quality "本地". */
    public void setSource(String url, String title) {
        String quality = url != null && new File(url).isFile() ? "本地" : "标清";
        mXDataSource = new XDataSource(url, title, quality);
        titleTextView.setText(title);
        clarity.setText(quality);
        setSource(url);
    }

    /** Loads the source and plays it; once the source is prepared, just starts it. */
    @Override
    public void startPlay() {
        if (state == STATE_PREPARING_PLAYING && mediaInterface != null) {
            mediaInterface.start();
            return;
        }
        super.startPlay();
    }

    /** Plays the chosen quality of the data source from position (ms). */
    public void changeUrl(XDataSource dataSource, long position) {
        mXDataSource = dataSource;
        seekOnPrepared = position;
        setSource(dataSource.getCurrentUrl());
        super.startPlay();
        state = STATE_PREPARING_CHANGE_URL;
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            mediaInterface.pause();
            onStatePause();
        }
    }

    public void setSpeed(float speed) {
        if (mediaInterface != null) {
            mediaInterface.setSpeed(speed);
        }
    }

    public long getDuration() {
        return state >= STATE_PREPARING_PLAYING && mediaInterface != null ? mediaInterface.getDuration() : 0;
    }

    public long getCurrentPositionWhenPlaying() {
        return (state == STATE_PLAYING || state == STATE_PAUSE) ? mediaInterface.getCurrentPosition() : 0;
    }

    /** The playing position, where a drag over the video starts from. */
    public long getCurrentDuration() {
        return getCurrentPositionWhenPlaying();
    }

    @Override
    public void reset() {
        super.reset();
        cancelProgressTimer();
        state = STATE_NORMAL;
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        state = STATE_PREPARING;
        progressBar.setProgress(0);
        currentTimeTextView.setText(XPlayerUtils.stringForTime(0));
        notifyState();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (seekOnPrepared > 0) {
            mediaInterface.seekTo(seekOnPrepared);
            seekOnPrepared = 0;
        }
        onStatePreparingPlaying();
        if (playerCallBack != null) {
            playerCallBack.onPrepared();
        }
    }

    public void onStatePreparingPlaying() {
        state = STATE_PREPARING_PLAYING;
        notifyState();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        boolean first = state == STATE_PREPARING_PLAYING;
        state = STATE_PLAYING;
        startButton.setImageResource(R.drawable.ic_pp_pause);
        totalTimeTextView.setText(XPlayerUtils.stringForTime(getDuration()));
        startProgressTimer();
        if (first && playerCallBack != null) {
            playerCallBack.onStart();
        }
        notifyState();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        state = STATE_PAUSE;
        startButton.setImageResource(R.drawable.ic_pp_play);
        cancelProgressTimer();
        notifyState();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        state = STATE_AUTO_COMPLETE;
        startButton.setImageResource(R.drawable.ic_pp_play);
        cancelProgressTimer();
        progressBar.setProgress(100);
        if (playerCallBack != null) {
            playerCallBack.onCompletion();
        }
        notifyState();
    }

    @Override
    public void onStateError(int code, String msg) {
        super.onStateError(code, msg);
        state = STATE_ERROR;
        cancelProgressTimer();
        errorView.setVisibility(VISIBLE);
        if (playerCallBack != null) {
            playerCallBack.onError(code, msg);
        }
        notifyState();
    }

    private void notifyState() {
        if (playerCallBack != null) {
            playerCallBack.onPlayerState(state);
        }
    }

    public void startProgressTimer() {
        cancelProgressTimer();
        postDelayed(progressTask, 300);
    }

    public void cancelProgressTimer() {
        removeCallbacks(progressTask);
    }

    private void updateProgress() {
        if (state != STATE_PLAYING) {
            return;
        }
        long position = mediaInterface.getCurrentPosition();
        long duration = getDuration();
        int progress = duration > 0 ? (int) (position * 100 / duration) : 0;
        if (seekToManulPosition == -1) {
            progressBar.setProgress(progress);
            currentTimeTextView.setText(XPlayerUtils.stringForTime(position));
        }
        if (playerCallBack != null) {
            playerCallBack.playProgress(position, duration);
        }
        if (aiVideoHelper != null) {
            aiVideoHelper.onProgress(progress, position, duration);
        }
        postDelayed(progressTask, 300);
    }

    /** A tap on the video shows the controls for a while, or hides them when they are up. */
    public void clickSurfaceContainer() {
        if (bottomContainer.getVisibility() == VISIBLE) {
            onCLickUiToggleToClear();
        } else {
            topContainer.setVisibility(VISIBLE);
            bottomContainer.setVisibility(VISIBLE);
            cancelDismissControlViewTimer();
            postDelayed(dismissControlTask, DISMISS_CONTROL_MS);
        }
    }

    /** Hides the controls, leaving the video clear. */
    public void onCLickUiToggleToClear() {
        cancelDismissControlViewTimer();
        topContainer.setVisibility(GONE);
        bottomContainer.setVisibility(GONE);
    }

    public void cancelDismissControlViewTimer() {
        removeCallbacks(dismissControlTask);
    }

    /** The quality button; the subclass shows its qualities. */
    public void clickClarity() {
    }

    /** The speed button; the subclass shows its speeds. */
    public void clickSpeed() {
    }

    /** Touches on the video, for the subclass's gestures; a plain tap goes on to the click. */
    @Override
    public boolean onTouch(@NonNull View v, @Nullable MotionEvent event) {
        return false;
    }

    public void hindErrorView() {
        errorView.setVisibility(GONE);
    }

    public void setRetryErrorCallBack(RetryErrorCallBack retryErrorCallBack) {
        this.retryErrorCallBack = retryErrorCallBack;
    }

    public void setAiVideoHelper(NewAiVideoCallBack aiVideoHelper) {
        this.aiVideoHelper = aiVideoHelper;
    }

    public void setPlayerCallBack(XPlayerCallBack playerCallBack) {
        this.playerCallBack = playerCallBack;
    }
}
