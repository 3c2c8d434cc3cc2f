package com.minobex.ns.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import app.tracker.api.click.ClickTrackAgent;
import com.minobex.ns.model.study.NewPageClickRead;
import com.minobex.ns.ui.study.DianduTouchAudioLoaderPlayBarManager;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.StringUtils;
import java.util.List;

/**
 * Hosts the touch-read play bar: play/pause, speed cycling, seek, close and the original-text
 * panel. The play-state flags are plain fields read and written from click and seek callbacks and
 * from the play bar's own timer.
 */
public class AActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * 是否展示过 wifi 提示框
     */
    public static boolean WIFI_TIP_DIALOG_SHOWED;
    public ImageView playAndPauseIv;
    public ImageView playerbarAudioSpeedIv, playerbarListIv;
    public ImageView closePbIv,jiantouIv;
    public SeekBar mPlayBarSeekBar;
    public TextView yuanwenTv;
    public ScrollView sv;
    public LinearLayout touchPlayBarView;
    /**
     * While true, the progress timer should leave the SeekBar alone. It is set on pause and during
     * a drag, and cleared when playback resumes.
     */
    public boolean isChanging = false;// 互斥变量，防止定时器与SeekBar拖动时进度冲突
    /**
     * Tracks the intended play state, not MediaPlayer.isPlaying(). The click and seek handlers
     * flip it themselves, so it can drift from the player if playback ends on its own.
     */
    public boolean isplay = false;
    public AudioLoader audioLoader;

    /**
     * Precondition: the play bar views must already be bound, since every view field is
     * dereferenced without a null check. Note that the audioLoader parameter shadows the field, so
     * the listeners created here capture the argument, not any later value of the field.
     */
    public void showTouchPlayBarLayout(AudioLoader audioLoader) {
        if (touchPlayBarView.getVisibility() != View.VISIBLE) {
            touchPlayBarView.setVisibility(View.VISIBLE);
        }
        isChanging = false;
        //设置默认倍速
        int currentSpeed = BaseAppContext.getInstance().get("KEY_DEFAULT_SPEED", 1);
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            if (currentSpeed == 0) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_08_xbz);
            } else if (currentSpeed == 1) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_10_xbz);
            } else if (currentSpeed == 2) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_12_xbz);
            }
        } else {
            if (currentSpeed == 0) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_08);
            } else if (currentSpeed == 1) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_10);
            } else if (currentSpeed == 2) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_12);
            }

        }

        // The bar opens in the playing state, so the button shows the pause icon. This matches
        // isplay being set to true near the end of the method.
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            playAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
        } else {
            playAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
        }
        // 暂停和播放按钮的点击图片及事件处理
        playAndPauseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                if (isplay) { // 表示当前正在播放音频，然后就停止播放音频
                    isplay = false;
                    if (audioLoader != null) {
                        if(audioLoader.getMediaPlayer()!=null) {
                            audioLoader.getMediaPlayer().pause();
                        }
                    }
                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                    } else {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                    }
                    // Pausing also blocks progress updates, so the bar stays where the audio
                    // stopped.
                    isChanging = true;

                } else { // 播放暂停下来的音频
                    isplay = true;
                    if (audioLoader != null) {
                        if(audioLoader.getMediaPlayer()!=null){
                            audioLoader.getMediaPlayer().start();
                        }
                    }
                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
                    } else {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
                    }
                    isChanging = false;
                }
            }
        });
        // 关闭音频播放图标的点击事件处理
        closePbIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                // 停止播放音频的处理
                if (audioLoader != null) {
                    if(audioLoader.getMediaPlayer()!=null){
                        // Rewinding before stop means a later start begins from the top.
                        // Everything in this block is skipped when there is no MediaPlayer, so the
                        // bar then stays visible.
                        audioLoader.getMediaPlayer().seekTo(0);
                        audioLoader.stop();
                        clearTimer();
                        mPlayBarSeekBar.setProgress(0);
                        touchPlayBarView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // 点击切换音频倍速的处理
        playerbarAudioSpeedIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // Re-read on each click instead of using the value captured when the bar opened,
                // because earlier clicks have changed it since.
                int currentSpeed = BaseAppContext.getInstance().get("KEY_DEFAULT_SPEED", 1);
                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                    // Cycles 0 -> 1 -> 2 -> 0. The new index is stored before changeAudioSpeed
                    // runs, so the loader picks up the updated value. Example: stored 1 becomes 2
                    // and shows the 1.2 icon.
                    switch (currentSpeed) {
                        case 0:
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_10_xbz);
                            BaseAppContext.getInstance().set("KEY_DEFAULT_SPEED", 1);
                            if (audioLoader != null) {
                                audioLoader.changeAudioSpeed();
                            }
                            break;
                        case 1:
                            BaseAppContext.getInstance().set("KEY_DEFAULT_SPEED", 2);
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_12_xbz);
                            if (audioLoader != null) {
                                audioLoader.changeAudioSpeed();
                            }
                            break;
                        case 2:
                            BaseAppContext.getInstance().set("KEY_DEFAULT_SPEED", 0);
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_08_xbz);
                            if (audioLoader != null) {
                                audioLoader.changeAudioSpeed();
                            }
                            break;
                    }

                } else {
                    switch (currentSpeed) {
                        case 0:
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_10);
                            BaseAppContext.getInstance().set("KEY_DEFAULT_SPEED", 1);
                            if (audioLoader != null) {
                                audioLoader.changeAudioSpeed();
                            }
                            break;
                        case 1:
                            BaseAppContext.getInstance().set("KEY_DEFAULT_SPEED", 2);
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_12);
                            if (audioLoader != null) {
                                audioLoader.changeAudioSpeed();
                            }
                            break;
                        case 2:
                            BaseAppContext.getInstance().set("KEY_DEFAULT_SPEED", 0);
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_08);
                            if (audioLoader != null) {
                                audioLoader.changeAudioSpeed();
                            }
                            break;
                    }


                }
            }
        });

        //点击切换原文显示
        playerbarListIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                    if (yuanwenTv.getVisibility() == View.VISIBLE) {
                        yuanwenTv.setVisibility(View.GONE);
                        jiantouIv.setVisibility(View.GONE);
                        sv.setVisibility(View.GONE);
                        playerbarListIv.setSelected(false);
                        playerbarListIv.setImageResource(R.drawable.ic_yuanwen_xbz);
                    } else {
                        jiantouIv.setVisibility(View.VISIBLE);
                        yuanwenTv.setVisibility(View.VISIBLE);
                        sv.setVisibility(View.VISIBLE);
                        playerbarListIv.setSelected(true);
                        playerbarListIv.setImageResource(R.drawable.ic_yuanwen_seleted_xbz);
                    }
                } else {
                    // In this branch the selected and unselected drawables are the reverse of the
                    // other channel's: hiding the text shows ic_yuanwen_seleted.
                    if (yuanwenTv.getVisibility() == View.VISIBLE) {
                        yuanwenTv.setVisibility(View.GONE);
                        jiantouIv.setVisibility(View.GONE);
                        sv.setVisibility(View.GONE);
                        playerbarListIv.setSelected(false);
                        playerbarListIv.setImageResource(R.drawable.ic_yuanwen_seleted);
                    } else {
                        jiantouIv.setVisibility(View.VISIBLE);
                        yuanwenTv.setVisibility(View.VISIBLE);
                        sv.setVisibility(View.VISIBLE);
                        playerbarListIv.setSelected(true);
                        playerbarListIv.setImageResource(R.drawable.ic_yuanwen);
                    }

                }

            }
        });
        // The original-text panel always starts hidden, whatever state it was in the last time the
        // bar was shown.
        sv.setVisibility(View.GONE);
        yuanwenTv.setVisibility(View.GONE);
        jiantouIv.setVisibility(View.GONE);

        mPlayBarSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { // 开始拖动进度条
                isChanging = true;
                // A drag while paused keeps the audio paused. A drag while playing only updates
                // the icon and lets audio keep running until release.
                if (!isplay) {
                    if (audioLoader != null) {
                        if(audioLoader.getMediaPlayer()!=null){
                            audioLoader.getMediaPlayer().pause();
                        }
                    }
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
            public void onStopTrackingTouch(SeekBar seekBar) { // 完成拖动进度条
                ClickTrackAgent.trackSeekBarStop(seekBar);
                if (audioLoader != null) {
                    if(audioLoader.getMediaPlayer()!=null){
                        // SeekBar progress and MediaPlayer position share the same unit, because
                        // start() sets the bar's max to the duration in milliseconds.
                        audioLoader.getMediaPlayer().seekTo(mPlayBarSeekBar.getProgress());
                        if (!isplay) {
                            // The seek listener already runs on the UI thread, so this posts the
                            // block to run after the current callback. The isPlaying check covers
                            // a player that started playing during the drag.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (audioLoader.getMediaPlayer().isPlaying()) {
                                        audioLoader.getMediaPlayer().pause();
                                    }
                                    // what = 2 is handled by the activity's handler 500 ms after
                                    // release.
                                    Message msg = new Message();
                                    msg.what = 2;
                                    msg.setData(new Bundle());
                                    handler.sendMessageDelayed(msg, 500);
                                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                                        playAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                                    } else {
                                        playAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                                    }
                                    // Stays in the paused state after a seek, so the timer keeps
                                    // off the bar.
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
                            isChanging = false;
                            if (audioLoader != null) {
                                if(audioLoader.getMediaPlayer()!=null){
                                    // Resumes playback after seeking when the bar was playing
                                    // before the drag.
                                    audioLoader.getMediaPlayer().start();
                                }
                            }
                            isplay = true;
                        }
                    }
                }
            }
        });

        // Set before playPbItem so the first item starts in the playing state, even if the list
        // turns out to be empty.
        isplay = true;
        List<NewPageClickRead> audioList = DianduTouchAudioLoaderPlayBarManager.getInstance().getAudioList();
        if (null != audioList && audioList.size() > 0) {
            playPbItem(0);
        }
        // Only the first item's text is shown. With no text, the button is greyed out and made
        // unclickable instead of being hidden.
        if (audioList != null && audioList.size() > 0) {
            //设置原文
            if (!StringUtils.isEmpty(audioList.get(0).getAudioText())) {
                // The flags overload of Html.fromHtml exists only from API 24 (N). The
                // one-argument form is used on older releases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    yuanwenTv.setText(Html.fromHtml(audioList.get(0).getAudioText(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    yuanwenTv.setText(Html.fromHtml(audioList.get(0).getAudioText()));
                }
            } else {
                yuanwenTv.setText("");
            }
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                if (StringUtils.isEmpty(audioList.get(0).getAudioText())) {
                    playerbarListIv.setClickable(false);
                    playerbarListIv.setImageResource(R.drawable.ic_yuanwen_hui_xbz);
                } else {
                    playerbarListIv.setClickable(true);
                    playerbarListIv.setImageResource(R.drawable.ic_yuanwen_xbz);
                }
            } else {
                if (StringUtils.isEmpty(audioList.get(0).getAudioText())) {
                    playerbarListIv.setClickable(false);
                    playerbarListIv.setImageResource(R.drawable.ic_yuanwen_hui);
                } else {
                    playerbarListIv.setClickable(true);
                    playerbarListIv.setImageResource(R.drawable.ic_yuanwen);
                }
            }
        }
    }



    /**
     * The confirm button marks the tip as shown and continues loading. The cancel button closes
     * the whole activity. Back or an outside tap only dismisses the dialog, so neither finishes
     * the activity nor loads data.
     */
    public void showWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(this.getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(this.getResources().getString(R.string.tip_not_wifi_confirm),
                (dialog, which) -> {
                    WIFI_TIP_DIALOG_SHOWED = true;
                    requestBookConfigData();
                    dialog.dismiss();
                });
        builder.setNegativeButton(this.getResources().getString(R.string.tip_not_wifi_cancel),
                (dialog, which) -> {
                    finish();
                    dialog.dismiss();
                });
        builder.setOnCancelListener(DialogInterface::dismiss);
        AlertDialog dialog = builder.create();
        // The window attributes are changed after show(), when the dialog window has been set up,
        // to widen it to the full display width.
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Display.getWidth is deprecated but still returns the width in pixels.
        p.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(p);

    }

    /**
     * The timer starts before the max is set. Until setMax runs, progress 0 is the only value the
     * bar shows.
     */
    public void start() {
        startTimer();
        mPlayBarSeekBar.setProgress(0);
        // A new AudioLoader is assumed to have no MediaPlayer until it is loaded, so the duration
        // and completion setup below is skipped for it.
        if (audioLoader == null) {
            audioLoader = new AudioLoader();
        }
        if (audioLoader != null) {
            if (audioLoader.getMediaPlayer() != null) {
                // getDuration returns milliseconds, so the bar's range is 0 to the clip length in
                // ms.
                mPlayBarSeekBar.setMax(audioLoader.getMediaPlayer().getDuration());// 设置进度条最大值
                audioLoader.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On natural completion the bar is hidden, but isplay and the button icon
                        // are left as they were.
                        clearTimer();
                        mPlayBarSeekBar.setProgress(0);
                        touchPlayBarView.setVisibility(View.GONE);
                    }
                });
            }
        }

    }
}
