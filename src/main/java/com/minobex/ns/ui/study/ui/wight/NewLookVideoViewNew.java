/*
 * Extends a video player view with study-specific controls: a seek bar, horizontal swipe seeking,
 * clarity and speed side panels, an external subtitle track and a loading overlay. The constructor
 * binds child views from the layout chosen by getLayoutId, then wires the surface click and seek
 * bar listeners. The seek bar and onTouch both turn a position into a percentage, move the player
 * through mediaInterface.seekTo, store that percentage in seekToManulPosition and show the loading
 * overlay. hideLoading clears the overlay and sets seekToManulPosition to -1. Both popups are kept
 * in clarityPopWindow and speedPopWindow so that a surface tap can dismiss them.
 */
package com.minobex.ns.ui.study.ui.wight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xplayer.beans.XQuality;
import com.syririx.xplayer.engines.XMediaAliyun;
import com.syririx.xplayer.utils.LogPlayer;
import com.syririx.xplayer.utils.XPlayerUtils;
import com.syririx.xplayer.views.XPlayer;
import com.syririx.xutilslib.Judge;
import com.syririx.xwidget.OnMultiClickListener;
import com.syririx.xwidget.XToast;
import com.aliyun.player.IPlayer;
import com.aliyun.subtitle.SubtitleView;
import com.minobex.ns.ui.study.ui.touch.bean.MessageEvent;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.sdkns.R;

import com.blankj.utilcode.util.BarUtils;
import app.tracker.api.click.ClickTrackAgent;

import org.greenrobot.eventbus.EventBus;

public class NewLookVideoViewNew extends NewXAiVideoView {
    public TextView selectVideo = (TextView) findViewById(R.id.select);
    public ImageView ivErroView;
    public RelativeLayout rlBack;
    public TextView retryBtn;
    public TextView tvBack;
    public TextView mTvDrag;
    public TextView mTvSrt;
    public RelativeLayout mRlSrt;
    public ImageView mIvSrt;
    /**
     * Starts true, so subtitles show as soon as setSrt makes them visible; clickSrt flips it
     * together with the icon and the subtitle view.
     */
    public boolean isSrtOn = true;
    public NewSubtitleViewNew stv;

    /**
     * True between gestures; the first MOVE of a swipe clears it and records the origin, and
     * ACTION_UP sets it back.
     */
    public boolean isFirst = true;
    /**
     * X coordinate where the current swipe began; 0 doubles as "no swipe recorded", which
     * ACTION_UP checks before seeking.
     */
    public float startX = 0;
    /**
     * Base position in milliseconds for swipe seeking; it is also overwritten with the target of
     * the last seek-bar or swipe seek.
     */
    public long currentDuration = 0;
    /**
     * Percentage, 0 to 100, of the last position chosen by the seek bar or a swipe.
     */
    public int lastProgress;

    public TextView mTitleTv;
    public RelativeLayout mClLoading;

    /**
     * Runs after the superclass has inflated the layout, so every findViewById below resolves
     * against that layout and replaces its default texts, icon and back-button colours.
     */
    public NewLookVideoViewNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        retryBtn = (TextView) findViewById(R.id.tv_retry_content_xai_video);
        retryBtn.setText("重新加载");
        ivErroView = (ImageView) findViewById(R.id.iv_tip_xai_video);
        ivErroView.setImageResource(R.drawable.ic_empty);
        mTitleTv = (TextView) findViewById(R.id.title);
        rlBack = findViewById(R.id.rl_back_xai_video);
        tvBack = (TextView)rlBack.getChildAt(0);
        speed.setText("倍速");
        tvBack.setTextColor(Color.parseColor("#7263ff"));
        rlBack.setBackgroundResource(R.drawable.bg_btn_stroke);
        mTvDrag =  findViewById(R.id.tv_drag);
        stv = findViewById(R.id.subTitleView);
        mClLoading =  findViewById(R.id.cl_loading);
        mTvSrt = findViewById(R.id.srt);
        mRlSrt =  findViewById(R.id.rl_srt);
        mIvSrt =  findViewById(R.id.iv_srt);

        // Pads both ends of the top and bottom bars by the status bar height, so the controls stay
        // clear of it when the view is shown sideways.
        findViewById(R.id.layout_top).setPadding(BarUtils.getStatusBarHeight(),0,BarUtils.getStatusBarHeight(),0);
        findViewById(R.id.layout_bottom).setPadding(BarUtils.getStatusBarHeight(),0,BarUtils.getStatusBarHeight(),0);
        // A tap on the video area toggles the controls, closes any open clarity or speed panel and
        // then forwards the tap to the listener set through setSurfaceListener, if there is one.
        findViewById(R.id.surface_container).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                clickSurfaceContainer();
                if (clarityPopWindow != null) {
                    clarityPopWindow.dismiss();
                }
                if (speedPopWindow != null) {
                    speedPopWindow.dismiss();
                }
                if (surfaceListener != null) {
                    surfaceListener.onClick(v);
                }
                Log.e("xxn","111");
            }
        });
        // The listener treats progress as a percentage of the duration; it only updates the time
        // label while dragging and seeks once, on release.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label. For example, progress 40 on a 90000 ms video
                // shows the time for 36000 ms.
                if (fromUser) {
                    long duration = getDuration();
                    long newPosition = duration * progress / 100;
                    currentTimeTextView.setText(XPlayerUtils.stringForTime(newPosition));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                LogPlayer.i(XPlayer.TAG, "bottomProgress onStartTrackingTouch [" + this.hashCode() + "] ");
                // Stopping the auto-hide and progress timers keeps the controls visible and stops
                // periodic updates from moving the thumb under the finger.
                cancelDismissControlViewTimer();
                cancelProgressTimer();
                // Each ancestor is asked not to intercept touches, so a scrolling parent cannot
                // take over the drag; onStopTrackingTouch releases them in the same way.
                ViewParent vpdown = getParent();
                while (vpdown != null) {
                    vpdown.requestDisallowInterceptTouchEvent(true);
                    vpdown = vpdown.getParent();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ClickTrackAgent.trackSeekBarStop(seekBar);
                LogPlayer.i(XPlayer.TAG, "bottomProgress onStopTrackingTouch [" + this.hashCode() + "] ");
                // A release at 0 is raised to 1, so the seek target becomes 1% of the duration
                // instead of zero.
                if (seekBar.getProgress() == 0) {
                    seekBar.setProgress(1);
                }
                Log.e("xstopx","11111");
                ViewParent vpup = getParent();
                while (vpup != null) {
                    vpup.requestDisallowInterceptTouchEvent(false);
                    vpup = vpup.getParent();
                }
                // The player only seeks in the two states 5 and 6. In any other state the thumb
                // stays where it was released, but the player does not move and the progress
                // timer, cancelled when the drag began, is not restarted.
                if (state != 5 && state != 6) {
                    Log.e("xstopx","22222");
                    return;
                }
                Log.e("xstopx","33333");
                // progress * duration / 100 is evaluated in long arithmetic. For example, 40 *
                // 90000 / 100 = 36000 ms. currentDuration stores the same target.
                long time = seekBar.getProgress() * getDuration() / 100;
                currentDuration = (long) (getDuration() * ((float) seekBar.getProgress() / 100));
                // Records the chosen percentage until hideLoading resets it to -1.
                seekToManulPosition = seekBar.getProgress();
                mediaInterface.seekTo(time);
                Log.e("xstopx","444444");
                // Progress updates resume after the seek, and the loading overlay stays up until
                // hideLoading is called.
                startProgressTimer();
                Log.e("xstopx","666");
                clickSurfaceContainer();
                lastProgress = seekBar.getProgress();
                showLoading();
            }
        });
    }

    /**
     * Opens a right-hand panel listing the qualities of mXDataSource. If the clarity label reads
     * the local marker, the method only shows a toast and opens nothing.
     */
    @Override
    public void clickClarity() {
        onCLickUiToggleToClear();
        if (clarity.getText().equals("本地")){
            XToast.normal("已缓存，不能在切换清晰度哦~");
            return;
        }
        View inflater =
                LayoutInflater.from(getContext()).inflate(R.layout.new_layout_clarity_xplayer_look, null);
        LinearLayout clarityListLl = (LinearLayout) inflater.findViewById(R.id.video_quality_wrapper_area);

        // Each row carries its list index as its tag. A click stores the index in mXDataSource,
        // saves the quality title under a key built from the student id, switches quality,
        // recolours the rows and closes the panel.
        View.OnClickListener listener = v -> {
            //切换清晰度
            int index = (int) v.getTag();
            if (mXDataSource != null) {
                mXDataSource.currentUrlIndex = index;
                XQuality xQuality = mXDataSource.getQualityList().get(index);
                SPUtils.save("look_video_quality"+ UserManager.getInstance().getStuId(),xQuality.getTitle());
                // With play type 0 and the Aliyun engine, only the stream track is changed, in
                // place; otherwise changeUrl reloads the source at the current playback position.
                if (mXDataSource.getPlayType() == 0 && mediaInterface instanceof XMediaAliyun) {
                    XMediaAliyun mediaAliyun = mediaInterface;
                    //阿里云
                    mediaAliyun.setTrackInfo(xQuality.getIndex());
                } else {
                    changeUrl(mXDataSource, getCurrentPositionWhenPlaying());
                }
                for (int realIndex = 0; realIndex < clarityListLl.getChildCount(); realIndex++) {
                    if (realIndex == index) {
                        ((TextView) clarityListLl.getChildAt(realIndex)).setTextColor(Color.parseColor("#FFFFCA0B"));
                    } else {
                        ((TextView) clarityListLl.getChildAt(realIndex)).setTextColor(Color.parseColor("#FFC8C8C8"));
                    }
                }
                if (clarityPopWindow != null) {
                    clarityPopWindow.dismiss();
                }
            }
        };

        int len = mXDataSource.getQualityList().size();
        // Rows are added in list order, so a row's tag, its child index and its quality index all
        // match; the current quality starts highlighted.
        for (int i = 0; i < len; i++) {
            mXDataSource.getQualityList().get(i).getTitle();
            TextView clarityItem = (TextView) View.inflate(mContext, R.layout.layout_clarity_item_xplayer, null);
            clarityItem.setText(mXDataSource.getQualityList().get(i).getTitle());
            clarityItem.setTag(i);
            clarityListLl.addView(clarityItem, i);
            clarityItem.setOnClickListener(listener);
            if (i == mXDataSource.currentUrlIndex) {
                clarityItem.setTextColor(Color.parseColor("#FFFFCA0B"));
            }
        }


        // The panel is 240 dp wide, spans the full height and is focusable, and it is anchored to
        // the end edge of the video container.
        clarityPopWindow = new PopupWindow(inflater, XPlayerUtils.dip2px(mContext, 240), ViewGroup.LayoutParams.MATCH_PARENT, true);
        clarityPopWindow.setContentView(inflater); //设置要显示的view
        clarityPopWindow.setAnimationStyle(R.style.pop_animation);  //设置加载动画

        clarityPopWindow.showAtLocation(textureViewContainer, Gravity.END, 0, 0);
    }

    /**
     * Converts dp to pixels and rounds to nearest: at density 3.0, 240 dp gives 720.5, which
     * becomes 720.
     */
    public static int dip2px(Context context, float dipVale) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipVale * scale + 0.5f);
    }

    /**
     * Posts a "hide" event, then opens a right-hand panel with a title row at child 0 and three
     * speed rows tagged 1 to 3.
     */
    @Override
    public void clickSpeed() {
        onCLickUiToggleToClear();
        EventBus.getDefault().post(new MessageEvent("hide"));
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout creatLayout = (LinearLayout) layoutInflater.inflate(R.layout.new_layout_speed_xplayer, null);

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换倍速
                int index = (int) v.getTag();
                // Tags 1 to 3 map linearly to speed: 1 gives 1 × 0.2 + 0.6 = 0.8, 2 gives 1.0 and
                // 3 gives 1.2. speedIndex keeps the tag so the next panel can highlight it.
                if (index > 0) {
                    speedIndex = (int) v.getTag();
                    setSpeed((index * 0.2f) + 0.6f);
                    speed.setText("倍速");
                    if (speedPopWindow != null) {
                        speedPopWindow.dismiss();
                    }
                }

            }
        };


        TextView mItem = (TextView) View.inflate(mContext, R.layout.new_layout_clarity_item_top, null);
        mItem.setText("倍速");
        creatLayout.addView(mItem, 0);
        for (int i = 1; i < 4; i++) {
            LinearLayout parem = (LinearLayout) View.inflate(mContext, R.layout.new_layout_cl_ll, null);
            TextView speedItem = (TextView) parem.findViewById(R.id.video_item);
            String clStr = "";
            if (i == 1) {
                clStr = "0.8X";
            } else if (i == 2) {
                clStr = "1.0X";
            } else {
                clStr = "1.2X";
            }
            speedItem.setText(clStr);
            speedItem.setTag(i);
            creatLayout.addView(parem, i);
            speedItem.setOnClickListener(listener);
            // The channel chooses the drawable for the selected row; unselected rows use the
            // normal background in both cases.
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                if (i == speedIndex) {
                    speedItem.setBackground(getResources().getDrawable(R.drawable.bg_xxplay_selected_xbz));
                }else{
                    speedItem.setBackground(getResources().getDrawable(R.drawable.bg_xxplay_normal));
                }

            } else {
                if (i == speedIndex) {
                    speedItem.setBackground(getResources().getDrawable(R.drawable.bg_xxplay_selected));
                }else{
                    speedItem.setBackground(getResources().getDrawable(R.drawable.bg_xxplay_normal));
                }

            }


        }
        // The window is created non-focusable and shown first. It receives the immersive
        // full-screen flags on its content, and only then is made focusable through setFocusable
        // and update().
        speedPopWindow = new PopupWindow(creatLayout, XPlayerUtils.dip2px(mContext, 140), ViewGroup.LayoutParams.MATCH_PARENT, false);
        speedPopWindow.setContentView(creatLayout);
        speedPopWindow.setAnimationStyle(R.style.pop_animation);
        speedPopWindow.showAtLocation(textureViewContainer, Gravity.END, 0, 0);
        speedPopWindow.getContentView().setSystemUiVisibility(SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | SYSTEM_UI_FLAG_LAYOUT_STABLE
                | SYSTEM_UI_FLAG_FULLSCREEN
                | SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        speedPopWindow.setFocusable(true);
        speedPopWindow.update();
    }
    /**
     * External tap handler for the video area, called after the panels are dismissed; it may stay
     * null.
     */
    public View.OnClickListener surfaceListener;


    public void setSurfaceListener(View.OnClickListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    /**
     * The channel name decides which layout the superclass inflates, so both layouts must contain
     * every id that the constructor looks up.
     */
    @Override
    public int getLayoutId() {
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            return R.layout.new_walk_look_video_view_xbz;
        } else {
            return R.layout.new_walk_look_video_view;
        }
    }

    @Override
    public void onStatePreparingPlaying() {
        super.onStatePreparingPlaying();
        // After the superclass handles the preparing state, play type 1 starts playback at once.
        if (mXDataSource.getPlayType() == 1) {
            startPlay();
        }
    }

    @Override
    public boolean onTouch(@NonNull View v, @Nullable MotionEvent event) {
        // While the error view is visible, every touch is consumed here and never reaches the
        // superclass.
        if (findViewById(R.id.cus_error_view).getVisibility() == View.VISIBLE) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The first MOVE of a gesture records the touch origin. currentDuration is read
                // from the player at the start of every gesture and used as the base.
                if (isFirst) {
                    startX = event.getX();
                    currentDuration = getCurrentDuration();
                    isFirst = false;

                }
                //水平滑动距离
                float speed = event.getX() - startX;
                // Moves under 10 px return false, so small jitters are neither shown as seeks nor
                // passed to the superclass.
                if (Math.abs(speed) < 10) {
                    return false;
                }
                // Each pixel moves 8 ms from the base. For example, a base of 30000 ms and a 250
                // px drag give 32000 ms; on a 60000 ms video that is p ≈ 0.533, and progress 53.
                long position = currentDuration + (long) (speed * 8);
                if (position < 0) {
                    position = 0;
                }
                if (position > getDuration()) {
                    position = getDuration();
                }
                float p = position / ((float) getDuration());
                mCurrentPosition = (long) (getDuration() * p);
                int posi = (int) (p * 100);
                lastProgress = posi;
                seekToManulPosition = posi;
                progressBar.setProgress(posi);
                mTvDrag.setVisibility(VISIBLE);
                mTvDrag.setText(XPlayerUtils.stringForTime(position) + "/" + XPlayerUtils.stringForTime(getDuration()));

                // MOVE events past the threshold are consumed, so the superclass does not see
                // swipes.
                return true;

            case MotionEvent.ACTION_UP:
                mTvDrag.setVisibility(GONE);
                isFirst = true;
                // The player seeks only on release, and only when a swipe origin was recorded and
                // the finger ended more than 10 px away; the target is recomputed and clamped as
                // in MOVE.
                if (startX != 0 && Math.abs(event.getX() - startX) > 10) {
                    long position1 = currentDuration + (long) ((event.getX() - startX) * 8);
                    if (position1 < 0) {
                        position1 = 0;
                    }
                    if (position1 > getDuration()) {
                        position1 = getDuration();
                    }
                    float p1 = position1 / ((float) getDuration());
                    if (mediaInterface!=null){
                        mediaInterface.seekTo((long) (getDuration() * p1));
                    }
                    if (lastProgress < seekToManulPosition) {
                        startProgressTimer();
                    }
                    // currentDuration takes the seek target.
                    currentDuration = position1;
                    currentTimeTextView.setText(XPlayerUtils.stringForTime(position1));
                    showLoading();
                }
                // Clearing startX stops a later release without a recorded origin from seeking.
                startX = 0;
                break;
        }
        return super.onTouch(v, event);
    }

    /**
     * Subtitles are used only when the URL is not empty and an Aliyun player exists; otherwise the
     * toggle and the subtitle view are hidden.
     */
    public void setSrt(String srtUrl) {
        if (!Judge.isEmpty(srtUrl)&&mediaInterface.getAliPlayer() != null) {
            mRlSrt.setVisibility(VISIBLE);
            stv.setVisibility(VISIBLE);
            XMediaAliyun player = mediaInterface;
            // The listener is registered before addExtSubtitle, so the track-added callback is
            // caught and selects that track. Lines are shown and dismissed by their id as a
            // string.
            player.getAliPlayer().setOnSubtitleDisplayListener(new IPlayer.OnSubtitleDisplayListener() {
                @Override
                public void onSubtitleExtAdded(int trackIndex, String url) {
                    player.getAliPlayer().selectExtSubtitle(trackIndex, true);
                }

                @Override
                public void onSubtitleShow(int index, long id, String data) {
                    SubtitleView.Subtitle subtitle = new SubtitleView.Subtitle();
                    subtitle.id = id + "";
                    subtitle.content = data;
                    stv.show(subtitle);
                }

                @Override
                public void onSubtitleHide(int index, long id) {
                    stv.dismiss(id + "");
                }
            });
            player.getAliPlayer().addExtSubtitle(srtUrl);

            mTvSrt.setOnClickListener(v -> {
                clickSrt();
            });
        }else{
            mRlSrt.setVisibility(GONE);
            stv.setVisibility(GONE);
        }
    }

    /**
     * Toggles subtitle display without touching the player's subtitle track.
     */
    private void clickSrt() {
        if (isSrtOn) {
            mIvSrt.setBackgroundResource(R.drawable.ic_srt_off);
            isSrtOn = false;
            stv.setVisibility(GONE);
        } else {
            isSrtOn = true;
            mIvSrt.setBackgroundResource(R.drawable.ic_srt_on);
            stv.setVisibility(VISIBLE);
        }
    }

    public void showLoading() {
        if (mClLoading != null) {
            mClLoading.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (mClLoading != null) {
            mClLoading.setVisibility(View.GONE);
        }
        // Marks that the manual seek percentage no longer applies once loading ends.
        seekToManulPosition = -1;
    }

    /**
     * Hides the select, clarity and download controls, and skips any that the current layout
     * lacks.
     */
    public void nseHide() {
        if (findViewById(R.id.select) != null) {
            findViewById(R.id.select).setVisibility(View.GONE);
        }
        if (findViewById(R.id.clarity) != null) {
            findViewById(R.id.clarity).setVisibility(View.GONE);
        }
        if (findViewById(R.id.look_download) != null) {
            findViewById(R.id.look_download).setVisibility(View.GONE);
        }
    }

}
