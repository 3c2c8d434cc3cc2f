package com.minobex.ns.ui.study.ui.touch;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import app.tracker.api.click.ClickTrackAgent;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.model.study.RespBookConfig;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment hosting the touch-learn page pager plus a bottom audio play bar; isplay and isChanging
 * together decide whether the timer pushes progress to the seek bar.
 */
public class TouchLearnViewPageFragment extends BaseFragment {

    public RespBookConfig respBookConfig;
    public SeekBar mPlayBarSeekBar;
    public ImageView closePbIv, playerbarAudioSpeedIv, playAndPauseIv;
    public Timer mTimer;
    public TimerTask mTimerTask;
    /**
     * When true the timer task skips its tick, so the seek bar is not moved while the user drags
     * it or while audio is paused.
     */
    public boolean isChanging = false;
    public AudioLoader audioLoader;//音频播放实体
    public boolean isplay = false;
    public LinearLayout touchPlayBarView;
    public ViewPagerFixed mViewPager;
    /**
     * Static, so once the user accepts mobile data the dialog stays suppressed for every instance
     * of this fragment in the process.
     */
    public static boolean WIFI_TIP_DIALOG_SHOWED = false;

    public void showTouchPlayBarLayout (AudioLoader audioLoader) {
        if (touchPlayBarView.getVisibility() != View.VISIBLE) {
            touchPlayBarView.setVisibility(View.VISIBLE);
        }
        BaseAppContext.getInstance();
        // Stored speed index: 0, 1 and 2 pick the 0.8, 1.0 and 1.2 icons; any other value leaves
        // the icon unchanged.
        int defaultSpeed = BaseApplication.get("KEY_DEFAULT_SPEED", 1);
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            if (defaultSpeed == 0) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_08_xbz);
            } else if (defaultSpeed == 1) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_10_xbz);
            } else if (defaultSpeed == 2) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_12_xbz);
            }
        } else {
            if (defaultSpeed == 0) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_08);
            } else if (defaultSpeed == 1) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_10);
            } else if (defaultSpeed == 2) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_12);
            }
        }
        isChanging = false;
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            playAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
        } else {
            playAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
        }
        // Each tap cycles the stored speed 0 -> 1 -> 2 -> 0 and asks the loader to reapply it; the
        // preference is written before changeAudioSpeed, so the loader can read the new index.
        playerbarAudioSpeedIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                BaseAppContext.getInstance();
                int defaultSpeed = BaseApplication.get("KEY_DEFAULT_SPEED", 1);
                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                    switch (defaultSpeed) {
                        case 0:
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_10_xbz);
                            BaseAppContext.getInstance();
                            BaseApplication.set("KEY_DEFAULT_SPEED", 1);
                            if (audioLoader != null) {
                                audioLoader.changeAudioSpeed();
                            }
                            break;
                        case 1:
                            BaseAppContext.getInstance();
                            BaseApplication.set("KEY_DEFAULT_SPEED", 2);
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_12_xbz);
                            if (audioLoader != null) {
                                audioLoader.changeAudioSpeed();
                            }
                            break;
                        case 2:
                            BaseAppContext.getInstance();
                            BaseApplication.set("KEY_DEFAULT_SPEED", 0);
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_08_xbz);
                            if (audioLoader != null) {
                                audioLoader.changeAudioSpeed();
                            }
                            break;
                    }
                } else {
                    switch (defaultSpeed) {
                        case 0:
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_10);
                            BaseAppContext.getInstance();
                            BaseApplication.set("KEY_DEFAULT_SPEED", 1);
                            if (audioLoader != null) {
                                audioLoader.changeAudioSpeed();
                            }
                            break;
                        case 1:
                            BaseAppContext.getInstance();
                            BaseApplication.set("KEY_DEFAULT_SPEED", 2);
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_12);
                            if (audioLoader != null) {
                                audioLoader.changeAudioSpeed();
                            }
                            break;
                        case 2:
                            BaseAppContext.getInstance();
                            BaseApplication.set("KEY_DEFAULT_SPEED", 0);
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_08);
                            if (audioLoader != null) {
                                audioLoader.changeAudioSpeed();
                            }
                            break;
                    }
                }

            }
        });

        // Toggles on isplay rather than MediaPlayer.isPlaying, so isplay must stay in step with
        // the player or a tap does the opposite of the icon.
        playAndPauseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                if (isplay) {
                    isplay = false;
                    audioLoader.getMediaPlayer().pause();
                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                    } else {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                    }
                    // Pausing also freezes the timer updates until playback resumes.
                    isChanging = true;
                } else {
                    isplay = true;
                    audioLoader.getMediaPlayer().start();
                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
                    } else {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
                    }
                    isChanging = false;
                }
            }
        });

        closePbIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // Rewinding before stop leaves the player at position 0 for the next start.
                audioLoader.getMediaPlayer().seekTo(0);
                audioLoader.stop();
                clearTimer();
                mPlayBarSeekBar.setProgress(0);
                touchPlayBarView.setVisibility(View.GONE);
            }
        });

        mPlayBarSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Freeze timer updates for the whole drag so the thumb is not pulled back to the
                // playing position.
                isChanging = true;
                if (!isplay) {
                    audioLoader.getMediaPlayer().pause();
                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                    } else {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                    }
                } else {
                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
                    } else {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ClickTrackAgent.trackSeekBarStop(seekBar);
                // Seek bar progress is in milliseconds because its max is set from getDuration in
                // start.
                audioLoader.getMediaPlayer().seekTo(mPlayBarSeekBar.getProgress());// 跳到该点播放
                // Paused before the drag: after seeking, force a pause in case the seek resumed
                // playback, keep the play icon, and keep timer updates frozen.
                if (!isplay) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (audioLoader.getMediaPlayer().isPlaying()) {
                                audioLoader.getMediaPlayer().pause();
                            }
                            Message msg = new Message();
                            msg.what = 2;
                            msg.setData(new Bundle());
                            // Message 2 is sent 500 ms later, one timer period, presumably to
                            // refresh the display once at the new position while ticks are
                            // suppressed.
                            handler.sendMessageDelayed(msg, 500);

                            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                                playAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                            } else {
                                playAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                            }
                            isChanging = true;
                            isplay = false;
                        }
                    });

                } else {
                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
                    } else {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
                    }
                    // Was playing: resume updates and playback from the seeked position.
                    isChanging = false;
                    audioLoader.getMediaPlayer().start();
                    isplay = true;
                }
            }
        });
        // Set before start so the first timer tick, which reads isChanging only, meets a
        // consistent playing state; isChanging was cleared above.
        isplay = true;
        start(audioLoader);
    }

    public void showWifiDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getResources().getString(R.string.tips_not_wifi));
        // Accepting records the choice and loads the book configuration; declining closes the
        // hosting activity.
        builder.setPositiveButton(getResources().getString(R.string.tip_not_wifi_confirm), (dialog, which) -> {
            WIFI_TIP_DIALOG_SHOWED = true;
            requestBookConfigData();
            dialog.dismiss();
        });
        builder.setNegativeButton(getResources().getString(R.string.tip_not_wifi_cancel), (dialog, which) -> {
            ((Activity) mContext).finish();
            dialog.dismiss();
        });
        builder.setOnCancelListener(dialog -> dialog.dismiss());
        final AlertDialog dialog = builder.create();
        dialog.show();
        final Window window = dialog.getWindow();
        // Widen the dialog to the full display width; this must run after show, since the window
        // attributes are applied to the shown window.
        final WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        final Display display = window.getWindowManager().getDefaultDisplay();
        wlp.width = display.getWidth();
        dialog.getWindow().setAttributes(wlp);
    }


    /***
     * 播放音频的实体
     * @param a AudioLoader
     */
    public void start(AudioLoader a) {
        // Replaces the loader used by every listener registered above, since they read the field,
        // not the method parameter.
        this.audioLoader = a;
        // Each call creates a new Timer; clearTimer must run before another start, or the old
        // timer thread keeps posting messages.
        startTimer();//开始把时间传给seekbar
        mPlayBarSeekBar.setProgress(0);
        // Duration is only valid once the player is prepared; the listener below still
        // dereferences the player without this null check.
        if (audioLoader.getMediaPlayer() != null) {
            mPlayBarSeekBar.setMax(audioLoader.getMediaPlayer().getDuration());//设置拖动条最大值
        }
        // On natural end the play bar is hidden and reset, the same as pressing close, but without
        // seeking to 0.
        audioLoader.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                clearTimer();
                mPlayBarSeekBar.setProgress(0);
                touchPlayBarView.setVisibility(View.GONE);
            }
        });
    }

    public void startTimer() {
        mTimer = new Timer();//定时器线程负责更新进度条
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, so isChanging and isplay are read without
                // synchronization.
                if (isChanging)
                    return;
                if (audioLoader.getMediaPlayer() != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle b = new Bundle();
                    try {
                        // Only posts while actually playing, so a paused player produces no
                        // updates even if isChanging is false.
                        if (audioLoader.getMediaPlayer() != null && audioLoader.getMediaPlayer().isPlaying()) {
                            b.putString("currenttime", formatTime(audioLoader.getMediaPlayer().getCurrentPosition()));//把当前播放时间返回进度条
                            b.putString("endtime", formatTime(audioLoader.getMediaPlayer().getDuration()));//当前设置的总时间
                            b.putLong("position", audioLoader.getMediaPlayer().getCurrentPosition());//当前时间
                            msg.setData(b);
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        };
        // Updates every 500 ms with no initial delay, e.g. a 60,000 ms clip yields about 120
        // ticks.
        mTimer.schedule(mTimerTask, 0, 500);//定时器，500毫秒一次
    }

    @Override
    public void stopReReadModule() {
        if (mContext != null) {
            Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
        }
        hideModulePlayBar();
    }

    @Override
    public void toPos(int i) {
        // Adapter positions include the cover pages, so item i maps to i plus the cover count; 3
        // covers and i = 2 gives page 5.
        mViewPager.setCurrentItem(i + respBookConfig.getCoverpages());
    }

    @Override
    public void toJh1StarPos(int i) {
        // Converts a 1-based index to the pager's 0-based position.
        mViewPager.setCurrentItem(i - 1);
    }

    @Override
    public boolean lightStatusBar() {
        return true;
    }

}
