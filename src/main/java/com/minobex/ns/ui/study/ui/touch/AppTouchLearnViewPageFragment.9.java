package com.minobex.ns.ui.study.ui.touch;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.model.study.RespBookConfig;
import com.minobex.ns.model.study.touch.PageParams;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;

import app.tracker.api.click.ClickTrackAgent;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that pages through a touch-learn book and drives a bottom play bar for one AudioLoader
 * at a time; isChanging and isplay are shared between the UI listeners and the timer thread.
 */
public class AppTouchLearnViewPageFragment extends BaseFragment {

    public String bookId;

    public RespBookConfig respBookConfig;
    public ViewPagerFixed mViewPager;

    public Timer mTimer;
    public TimerTask mTimerTask;
    public boolean isChanging = false;
    public boolean isplay = false;

    public ImageView playAndPauseIv, closePbIv, playerbarAudioSpeedIv;
    public SeekBar mPlayBarSeekBar;
    public LinearLayout touchPlayBarView;


    public boolean checkIsFreeAndDownLoad(PageParams pageParams) {
        return true;
    }


    public void startTimer() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            public void run() {
                // While the user drags the seek bar or playback is paused, no progress is posted,
                // so the timer cannot move the thumb under the user's finger.
                if (isChanging) {
                    return;
                }
                // Guard for an audio loader whose player is not yet prepared or was released;
                // nothing is posted until one exists.
                if (audioLoader.getMediaPlayer() == null) {
                    return;
                }
                Message message = new Message();
                message.what = 1;
                Bundle bundle = new Bundle();
                // Player calls from this background thread can throw if the player is released
                // between the null check and the read; any such tick is dropped and the next tick
                // tries again.
                try {
                    // Only a playing player reports progress, so a paused or finished track leaves
                    // the bar where it is.
                    if (audioLoader.getMediaPlayer() != null && audioLoader.getMediaPlayer().isPlaying()) {
                        bundle.putString("currenttime", formatTime(audioLoader.getMediaPlayer().getCurrentPosition()));
                        bundle.putString("endtime", formatTime(audioLoader.getMediaPlayer().getDuration()));
                        // The raw millisecond position goes with the formatted strings so the
                        // handler can set the seek bar, whose max is the duration in milliseconds.
                        bundle.putLong("position", audioLoader.getMediaPlayer().getCurrentPosition());
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {

                }

            }

        };
        // Ticks every 500 ms starting at once. Each call creates a new Timer, so the previous one
        // must be cleared first or two timers post progress side by side.
        mTimer.schedule(mTimerTask, 0, 500);
    }

    /**
     * Jumps to a book page. For "joinin" and other books the pager puts the cover pages first, so
     * page 3 with 2 cover pages is item 5; "jh1" books have no such offset and are 1-based, so
     * page 3 is item 2.
     */
    @Override
    public void toPos(int pos) {
        if (bookId.contains("joinin")) {
            // Coverpages comes from respBookConfig, which must be loaded before this runs, as must
            // bookId.
            mViewPager.setCurrentItem(pos + respBookConfig.getCoverpages());
        } else if (bookId.contains("jh1")) {
            mViewPager.setCurrentItem(pos - 1);

        } else {
            mViewPager.setCurrentItem(pos + respBookConfig.getCoverpages());
        }
    }

    /**
     * Jh1 star positions are 1-based and the pager is 0-based, so position 1 is item 0.
     */
    @Override
    public void toJh1StarPos(int pos) {
        mViewPager.setCurrentItem(pos - 1);
    }

    @Override
    public void stopReReadModule() {
        // The fragment may be detached, and then there is no context for the toast; the play bar
        // is hidden either way.
        if (mContext != null) {
            Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
        }
        hideModulePlayBar();
    }

    /**
     * Shows the play bar for a newly chosen audio clip, sets up its controls and starts playback
     * tracking. The bar opens in the playing state.
     */
    public void showTouchPlayBarLayout(AudioLoader audioLoader) {
        if (touchPlayBarView.getVisibility() != View.VISIBLE) {
            touchPlayBarView.setVisibility(View.VISIBLE);
        }
        BaseAppContext.getInstance();
        // The stored speed index runs 0, 1, 2 for the 0.8x, 1.0x and 1.2x icons, with 1 as the
        // default. Any other value leaves the icon unchanged.
        int audioSpeed = BaseApplication.get("KEY_DEFAULT_SPEED", 1);
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            if (audioSpeed == 0) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_08_xbz);
            } else if (audioSpeed == 1) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_10_xbz);
            } else if (audioSpeed == 2) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_12_xbz);
            }
        } else {
            if (audioSpeed == 0) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_08);
            } else if (audioSpeed == 1) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_10);
            } else if (audioSpeed == 2) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_12);
            }
        }

        // Clears a paused or dragging state left from a previous clip so the timer reports
        // progress again.
        isChanging = false;
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            playAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
        } else {
            playAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
        }
        playAndPauseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);

                // The icon and isChanging follow isplay even when there is no player, so the bar
                // always shows the state the user picked.
                if (isplay) {
                    isplay = false;
                    if (audioLoader != null && audioLoader.getMediaPlayer() != null) {

                        audioLoader.getMediaPlayer().pause();
                    }
                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                    } else {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                    }
                    // A paused track stops progress updates until play is pressed again.
                    isChanging = true;
                } else {
                    isplay = true;
                    if (audioLoader != null && audioLoader.getMediaPlayer() != null) {

                        audioLoader.getMediaPlayer().start();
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

        closePbIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);

                // Rewinds before stopping so the clip starts from the beginning if it is reused.
                if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                }
                // The timer is cleared on close so no more progress messages arrive for a hidden
                // bar.
                clearTimer();
                mPlayBarSeekBar.setProgress(0);
                touchPlayBarView.setVisibility(View.GONE);
            }
        });

        playerbarAudioSpeedIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                BaseAppContext.getInstance();
                int audioSpeed = BaseApplication.get("KEY_DEFAULT_SPEED", 1);
                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                    // Each tap moves the speed along 0 -> 1 -> 2 -> 0, that is 0.8x, 1.0x, 1.2x,
                    // then back to 0.8x. The new value is stored first because changeAudioSpeed
                    // runs after it and the stored value is shared by all players.
                    switch (audioSpeed) {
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
                        default:
                            break;
                    }
                } else {
                    switch (audioSpeed) {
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
                        default:
                            break;
                    }
                }
            }
        });

        mPlayBarSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops timer updates for the length of the drag. The icon is set from isplay and
                // is not changed by the drag itself.
                isChanging = true;
                if (!isplay) {
                    if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
                        audioLoader.getMediaPlayer().pause();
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
            public void onStopTrackingTouch(SeekBar seekBar) {
                ClickTrackAgent.trackSeekBarStop(seekBar);

                if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
                    // The progress is in milliseconds because the max was set to the duration in
                    // start().
                    audioLoader.getMediaPlayer().seekTo(mPlayBarSeekBar.getProgress());
                    if (!isplay) {
                        // Seeking may resume output, so a track that was paused is paused again.
                        // The type-2 message goes out 500 ms later, after the seek has settled.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (audioLoader.getMediaPlayer().isPlaying()) {
                                    audioLoader.getMediaPlayer().pause();
                                }
                                Message message = new Message();
                                message.what = 2;
                                Bundle bundle = new Bundle();
                                message.setData(bundle);
                                handler.sendMessageDelayed(message, 500);
                                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                                    playAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                                } else {
                                    playAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                                }
                                // Kept true while paused so the timer stays silent until play is
                                // pressed.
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
                        audioLoader.getMediaPlayer().start();
                        isplay = true;
                    }

                }
            }
        });
        // Marked as playing before start() so the first timer ticks are not taken as paused.
        isplay = true;
        start(audioLoader);
    }


    public AudioLoader audioLoader;

    /**
     * 绑定音频并开始进度计时
     */
    public void start(final AudioLoader audioLoader) {
        this.audioLoader = audioLoader;
        startTimer();
        mPlayBarSeekBar.setProgress(0);
        // Without a prepared player, the max and the completion listener are skipped; the timer
        // still runs but posts nothing until a player exists.
        if (this.audioLoader.getMediaPlayer() != null) {
            mPlayBarSeekBar.setMax(this.audioLoader.getMediaPlayer().getDuration());
            this.audioLoader.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    clearTimer();
                    mPlayBarSeekBar.setProgress(0);
                    touchPlayBarView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public boolean lightStatusBar() {
        return true;
    }

}
