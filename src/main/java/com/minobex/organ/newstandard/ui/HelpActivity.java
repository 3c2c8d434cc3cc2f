/*
 * Help screen that plays a bundled video inside a rounded CardView with a
 * UniversalMediaController. The video view's onScaleChange callback drives fullscreen: it records
 * the state in fullscreen, hides the surrounding views, requests landscape or portrait, and
 * resizes both the card and the controller's control bar. onBackPressed reads the same flag to
 * leave fullscreen before closing the page. On API level 26 the activity resets its stored
 * orientation by reflection before super.onCreate and ignores every setRequestedOrientation call.
 * onPause pauses playback and restores a placeholder background, which onStart removes once
 * playback begins.
 */
package com.minobex.organ.newstandard.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syririx.xbase.mvp.base.BaseActivity;
import com.syririx.xutilslib.XDeviceUtil;
import com.syririx.xwidget.XStatusBar;
import com.syririx.xwidget.utils.XDensityUtils;
import com.minobex.organ.newstandard.R;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import app.tracker.api.click.ClickTrackAgent;

import java.lang.reflect.Field;

/**
 * 帮助页
 */
@Route(path = "/app/help")
public class HelpActivity extends BaseActivity {

    public UniversalVideoView videoView;
    public UniversalMediaController mediaController;

    @Override
    public void initView() {
        findViewById(R.id.iv_back_setting).setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            finish();
        });

        videoView = findViewById(R.id.videoView);
        mediaController = findViewById(R.id.media_controller);
        //隐藏标题栏
        mediaController.findViewById(R.id.title_part).setAlpha(0);
        //改变控制栏布局
        controlLayout = (RelativeLayout) mediaController.findViewById(R.id.control_layout);
        // The control bar starts at the compact 35dp portrait height; onScaleChange later switches
        // it between 35dp and 50dp.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlLayout.getLayoutParams();
        layoutParams.height = XDensityUtils.dp2px(35);
        controlLayout.setLayoutParams(layoutParams);

        cardView = findViewById(R.id.cv);

        videoView.setMediaController(mediaController);
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/2131755008");
        videoView.setVideoURI(uri);


        videoView.setFitXY(false);
        videoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override
            public void onScaleChange(boolean isFullscreen) {
                // Kept for onBackPressed, which has no other way to know whether the video is
                // fullscreen.
                fullscreen = isFullscreen;
                // The three surrounding views are hidden in fullscreen and shown again when it
                // ends.
                findViewById(R.id.rl_xab).setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
                findViewById(R.id.tv_top).setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
                findViewById(R.id.hl).setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardView.getLayoutParams();
                if (isFullscreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    // Width takes the larger reported dimension and height the smaller, so the
                    // card is landscape-shaped even if the screen still reports portrait sizes.
                    // For example, 1080 x 2340 gives width 2340 and height 1080.
                    if (XDensityUtils.getScreenWidth() > XDensityUtils.getScreenHeight()) {
                        layoutParams.width = XDensityUtils.getScreenWidth();
                        layoutParams.height = XDensityUtils.getScreenHeight();
                    } else {
                        layoutParams.width = XDensityUtils.getScreenHeight();
                        layoutParams.height = XDensityUtils.getScreenWidth();
                    }
                    // Margins and corner radius are cleared so the card reaches the screen edges.
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                    cardView.setRadius(0);
                    cardView.setLayoutParams(layoutParams);
                    //显示标题栏
                    mediaController.findViewById(R.id.title_part).setAlpha(1);
                    //进入全屏改变控制栏布局
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) controlLayout.getLayoutParams();
                    layoutParams1.height = XDensityUtils.dp2px(50);
                    controlLayout.setLayoutParams(layoutParams1);
                } else {
                    // Leaving fullscreen restores the portrait card: full width with 16dp side
                    // margins, 370dp high on tablets or 184dp otherwise. These heights match the
                    // initial sizing at the end of initView.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    if (XDeviceUtil.isTabletDevice(getContext())) {
                        layoutParams.height = XDensityUtils.dp2px(370);
                    } else {
                        layoutParams.height = XDensityUtils.dp2px(184);
                    }
                    layoutParams.leftMargin = XDensityUtils.dp2px(16);
                    layoutParams.rightMargin = XDensityUtils.dp2px(16);
                    // CardView.setRadius takes pixels, so the corners are 48px whatever the screen
                    // density.
                    cardView.setRadius(48);
                    cardView.setLayoutParams(layoutParams);
                    //隐藏标题栏
                    mediaController.findViewById(R.id.title_part).setAlpha(0);
                    //退出全屏改变控制栏布局
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) controlLayout.getLayoutParams();
                    layoutParams1.height = XDensityUtils.dp2px(35);
                    controlLayout.setLayoutParams(layoutParams1);
                }
            }

            @Override
            public void onStart(MediaPlayer mp) {
                // Setting background 0 removes the placeholder image that onPause set, so the
                // video frames show through.
                videoView.setBackgroundResource(0);
            }

            @Override
            public void onPause(MediaPlayer mp) {

            }

            @Override
            public void onBufferingEnd(MediaPlayer mp) {

            }

            @Override
            public void onBufferingStart(MediaPlayer mp) {

            }
        });
        // The initial card height uses the same tablet and phone values as the portrait branch of
        // onScaleChange.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) cardView.getLayoutParams();
        if (XDeviceUtil.isTabletDevice(getContext())) {
            layoutParams1.height = XDensityUtils.dp2px(370);
        } else {
            layoutParams1.height = XDensityUtils.dp2px(184);
        }
        cardView.setLayoutParams(layoutParams1);
    }

    public CardView cardView;
    /**
     * True while the video view reports fullscreen; only onScaleChange writes it.
     */
    public boolean fullscreen;

    public RelativeLayout controlLayout;

    @Override
    public void onBackPressed() {
        // In fullscreen, a back press only asks the video view to leave fullscreen; the page
        // closes only when back is pressed outside fullscreen.
        if (fullscreen) {
            videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only on API level 26, and before super.onCreate runs, the activity's stored orientation
        // is reset to unspecified.
        if (Build.VERSION.SDK_INT == 26) {
            unlockScreenOrientation(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API level 26 every orientation request is dropped, including those from
        // onScaleChange, so fullscreen there resizes the card without rotating the screen.
        if (Build.VERSION.SDK_INT == 26) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
        // The placeholder image is shown again while paused; onStart clears it when playback
        // starts.
        videoView.setBackgroundResource(R.mipmap.bg_video);
    }

    /**
     * Reads Activity's private mActivityInfo field by reflection and sets its screenOrientation to
     * unspecified. Returns true on success; if the field lookup, access or cast throws, it prints
     * the exception and returns false.
     */
    public static boolean unlockScreenOrientation(Activity activity) {
        try {
            Field mActivityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            mActivityInfoField.setAccessible(true);
            ActivityInfo mActivityInfo = (ActivityInfo) mActivityInfoField.get(activity);
            mActivityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            // Restores the field's accessibility flag once the write is done.
            mActivityInfoField.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPre() {
        // Dark status-bar icons over a fixed status-bar color.
        XStatusBar.setDarkStatusIcon(this, true);
        getWindow().setStatusBarColor(Color.parseColor("#FFD34B"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }
}
