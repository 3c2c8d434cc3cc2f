/*
 * First page of the home guide: it plays the bundled video in a FrameLayout and offers a next
 * button that routes to /app/homeGuideNew and finishes this page. Unlike the help screen,
 * onScaleChange here only records the fullscreen flag. The resizing happens in
 * onConfigurationChanged, which hides the picture and the next button in landscape, stretches the
 * video container to the screen and switches the control bar between 50dp and 35dp. The API level
 * 26 orientation handling and the pause background follow the same pattern as the help screen.
 */
package com.minobex.organ.newstandard.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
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
 * 首页视频引导页
 */
@Route(path = "/app/homeGuide")
public class HomeVideoGuideActivity extends BaseActivity {

    public UniversalVideoView videoView;
    public FrameLayout videoLayout;
    public UniversalMediaController mediaController;

    @Override
    public void initView() {
        videoView = findViewById(R.id.videoView);
        mediaController = findViewById(R.id.media_controller);
        //隐藏标题栏
        mediaController.findViewById(R.id.title_part).setAlpha(0);
        // videoLayout is the container that is resized at the end of initView and in
        // onConfigurationChanged.
        videoLayout = findViewById(R.id.video_layout);

        //改变控制栏布局
        controlLayout = (RelativeLayout) mediaController.findViewById(R.id.control_layout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlLayout.getLayoutParams();
        layoutParams.height = XDensityUtils.dp2px(35);

        videoView.setMediaController(mediaController);
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/2131755008");
        videoView.setVideoURI(uri);

        videoView.setFitXY(false);
        videoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override
            public void onScaleChange(boolean isFullscreen) {
                // Only the flag is recorded here; the layout changes wait for a configuration
                // change.
                fullscreen = isFullscreen;
            }

            @Override
            public void onStart(MediaPlayer mp) {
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

        findViewById(R.id.iv_next).setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            // Opens the second guide page and finishes this one, so going back from there does not
            // return here.
            ARouter.getInstance().build("/app/homeGuideNew").navigation();
            finish();
        });

        // Starting portrait height is 370dp on tablets and 184dp otherwise, matching the portrait
        // branch of onConfigurationChanged.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
        if (XDeviceUtil.isTabletDevice(getContext())) {
            layoutParams1.height = XDensityUtils.dp2px(370);
        } else {
            layoutParams1.height = XDensityUtils.dp2px(184);
        }
        videoLayout.setLayoutParams(layoutParams1);
    }


    public boolean fullscreen;

    public RelativeLayout controlLayout;


    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so outside fullscreen the press has no effect and
        // the next button is the way off this page.
        if (fullscreen) {
            videoView.setFullscreen(false);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
        // The picture and the next button are hidden in landscape and shown again in portrait.
        findViewById(R.id.iv).setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
        findViewById(R.id.iv_next).setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
        /**全屏横屏*/
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // On API level 26 this request is dropped by the override below, but the resizing that
            // follows still runs.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Width takes the larger reported dimension and height the smaller; for example, 1080
            // x 2340 gives width 2340 and height 1080.
            if (XDensityUtils.getScreenWidth() > XDensityUtils.getScreenHeight()) {
                layoutParams.width = XDensityUtils.getScreenWidth();
                layoutParams.height = XDensityUtils.getScreenHeight();
            } else {
                layoutParams.width = XDensityUtils.getScreenHeight();
                layoutParams.height = XDensityUtils.getScreenWidth();
            }
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            videoLayout.setLayoutParams(layoutParams);
            //显示标题栏
            mediaController.findViewById(R.id.title_part).setAlpha(1);
            //进入全屏改变控制栏布局
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) controlLayout.getLayoutParams();
            layoutParams1.height = XDensityUtils.dp2px(50);
            controlLayout.setLayoutParams(layoutParams1);
        } else {
            /**竖屏*/
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Portrait restores full width with 16dp margins and the same tablet and phone heights
            // used in initView.
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            if (XDeviceUtil.isTabletDevice(getContext())) {
                layoutParams.height = XDensityUtils.dp2px(370);
            } else {
                layoutParams.height = XDensityUtils.dp2px(184);
            }

            layoutParams.leftMargin = XDensityUtils.dp2px(16);
            layoutParams.rightMargin = XDensityUtils.dp2px(16);
            videoLayout.setLayoutParams(layoutParams);
            //隐藏标题栏
            mediaController.findViewById(R.id.title_part).setAlpha(0);
            //退出全屏改变控制栏布局
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) controlLayout.getLayoutParams();
            layoutParams1.height = XDensityUtils.dp2px(35);
            controlLayout.setLayoutParams(layoutParams1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only on API level 26, and before super.onCreate runs, the stored orientation is reset to
        // unspecified.
        if (Build.VERSION.SDK_INT == 26) {
            unlockScreenOrientation(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == 26) {
            // On API level 26 every orientation request is dropped, including the ones made in
            // onConfigurationChanged.
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
        videoView.setBackgroundResource(R.mipmap.bg_video);
    }

    /**
     * Same reflection as in the help screen: sets the private mActivityInfo's screenOrientation to
     * unspecified, returning true on success or false after printing the exception.
     */
    public static boolean unlockScreenOrientation(Activity activity) {
        try {
            Field mActivityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            mActivityInfoField.setAccessible(true);
            ActivityInfo mActivityInfo = (ActivityInfo) mActivityInfoField.get(activity);
            mActivityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            mActivityInfoField.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPre() {
        // Full-screen window with dark status-bar icons; unlike the other screens, no status-bar
        // color is set.
        XStatusBar.fullScreen(this);
        XStatusBar.setDarkStatusIcon(this, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_video_guide;
    }


}
