/*
 * Shows a listening playback bar tied to an AudioLoader's MediaPlayer. init inflates the bar's
 * layout into mView and wires the play/pause, close and seek handlers. onStart attaches the audio
 * and starts a java.util.Timer. The timer task runs off the UI thread, reads the player's position
 * and duration, and posts them as a Bundle to handler, which updates the seek bar and the time
 * labels. The isChanging flag, shared by the seek bar listener and the timer task, stops timer
 * updates from moving the thumb while the user drags it. An AudioLoader must be set before the
 * buttons are tapped or the seek bar is released, because those listeners dereference audioLoader.
 */
package com.minobex.ns.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.DateUtils;

import app.tracker.api.click.ClickTrackAgent;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 听力播放条
 */
public class TouchPlayBarView extends RelativeLayout {
    /**
     * Set while the user drags the seek bar, and read by the timer task on its own thread to skip
     * progress posts.
     */
    public boolean isChanging = false;
    public Timer mTimer;
    public TimerTask mTimerTask;
    public TextView currentTimeTv;
    public TextView endTimerTv;
    public ImageView playAndPauseIv;
    public ImageView closePbIv;
    public SeekBar mPlayBarSeekBar;
    public AudioLoader audioLoader;
    public Context mContext;
    /**
     * Tracks whether playback is treated as running; init sets it to true, so the first play/pause
     * tap calls pause.
     */
    public boolean isplay = false;
    public View mView;

    public TouchPlayBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setmTimer(Timer mTimer) {
        this.mTimer = mTimer;
    }

    public void setAudioLoader(AudioLoader audio) {
        this.audioLoader = audio;
    }

    public void setClosePbIv(ImageView imageView) {
        this.closePbIv = imageView;
    }

    public View getmView() {
        return mView;
    }

    public void setmView(View mView) {
        this.mView = mView;
    }

    public ImageView getClosePbIv() {
        return closePbIv;
    }

    public Timer getmTimer() {
        return mTimer;
    }

    /**
     * 隐藏播放条
     */
    public void hide() {
        this.mView.setVisibility(View.GONE);
    }

    /**
     * 加载布局并绑定控件与监听
     *
     * @param context
     */
    public void init(Context context) {
        this.mContext = context;
        LayoutInflater mInflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false, so the view is returned rather than added to this
        // layout, and hide() acts only on mView.
        this.mView = mInflate.inflate(R.layout.dialog_touch_playbar, this, false);
        this.currentTimeTv = (TextView) mView.findViewById(R.id.playerbar_start_timer_tv);
        this.endTimerTv = (TextView) mView.findViewById(R.id.playerbar_end_timer_tv);
        this.playAndPauseIv = (ImageView) mView.findViewById(R.id.playerbar_pauseandplay_btn);
        this.closePbIv = (ImageView) mView.findViewById(R.id.playerbar_close_btn);
        this.mPlayBarSeekBar = (SeekBar) mView.findViewById(R.id.playerbar_pb);

        playAndPauseIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ClickTrackAgent.trackClick(arg0);
                // Toggles by this flag rather than by asking the player: when isplay is true the
                // tap pauses and shows the play icon, otherwise it starts playback and shows the
                // pause icon.
                if (isplay) {
                    isplay = false;
                    audioLoader.getMediaPlayer().pause();
                    playAndPauseIv.setImageResource(R.drawable.iv_touch_pb_play);
                } else {
                    isplay = true;
                    audioLoader.getMediaPlayer().start();
                    playAndPauseIv.setImageResource(R.drawable.iv_touch_pb_pause);
                }
            }
        });

        this.closePbIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // Stopping the audio and cancelling the progress timer means no further updates
                // are posted after the bar is hidden.
                audioLoader.stop();
                if (mTimer != null) {
                    mTimer.cancel();
                }
                TouchPlayBarView.this.hide();
            }
        });
        this.mPlayBarSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                ClickTrackAgent.trackSeekBarStop(arg0);
                // Progress is in milliseconds because onStart sets the max to getDuration(), so it
                // goes to seekTo unchanged; clearing isChanging afterwards lets the timer resume
                // updating the thumb.
                audioLoader.getMediaPlayer().seekTo(mPlayBarSeekBar.getProgress());
                isChanging = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                isChanging = true;
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            }
        });

        isplay = true;

    }

    /**
     * 绑定音频并开始刷新进度
     *
     * @param audio
     */
    public void onStart(AudioLoader audio) {
        this.audioLoader = audio;
        // The timer starts before the null check below; the seek bar max and the completion
        // listener are set only when a player exists.
        startTimer();
        if (this.audioLoader.getMediaPlayer() != null) {
            this.mPlayBarSeekBar.setMax(this.audioLoader.getMediaPlayer().getDuration());
        this.audioLoader.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                // Completion cancels the timer that startTimer created; startTimer cancels any
                // earlier timer before replacing mTimer.
                TouchPlayBarView.this.mTimer.cancel();
                TouchPlayBarView.this.hide();
            }
        });
        }
    }

    private String formatTime(long time) {
        return DateUtils.format(new Date(time), "mm:ss");
    }

    /**
     * Bound to the thread that constructs the view, which is normally the UI thread, so
     * handleMessage can touch the views; a message with what set to 1 carries the position in
     * milliseconds and the two formatted times.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                mPlayBarSeekBar.setProgress((int) bundle.getLong("position"));
                currentTimeTv.setText(bundle.getString("currenttime"));
                endTimerTv.setText(bundle.getString("endtime"));
            }
        }
    };

    /**
     * Each call replaces mTimer and mTimerTask, and cancelling the previous Timer first leaves
     * only one task posting updates.
     */
    public void startTimer() {
        if (this.mTimer != null) {
            this.mTimer.cancel();
        }
        this.mTimer = new Timer();
        this.mTimerTask = new TimerTask() {

            @Override
            public void run() {
                if (isChanging) {
                    // 正在手动调整进度条,就不会交给定时器的进度
                    return;
                }
                // When the player is null the tick is skipped and nothing is posted.
                if (audioLoader.getMediaPlayer() != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("currenttime", formatTime(audioLoader.getMediaPlayer().getCurrentPosition()));
                    bundle.putString("endtime", formatTime(audioLoader.getMediaPlayer().getDuration()));
                    // Raw millisecond position, in the same unit as the seek bar max set in
                    // onStart.
                    bundle.putLong("position", audioLoader.getMediaPlayer().getCurrentPosition());
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }

            }
        };
        // 每隔1秒设置一次播放条进度
        this.mTimer.schedule(this.mTimerTask, 500, 1000);
    }

    public AudioLoader getAudioLoader() {
        return this.audioLoader;
    }

}
