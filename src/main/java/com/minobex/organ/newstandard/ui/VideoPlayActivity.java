/*
 * Plays the video at videoUrl full screen in a VideoPlayView. The speed, fullscreen and
 * battery/time controls are hidden, and Back closes the screen. The player is stopped or paused in
 * onPause and reset in onDestroy.
 */
package com.minobex.organ.newstandard.ui;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.syririx.xbase.mvp.base.BaseActivity;
import com.minobex.organ.newstandard.R;
import com.syririx.xwidget.XStatusBar;
import com.minobex.organ.newstandard.widget.VideoPlayView;

import app.tracker.api.click.ClickTrackAgent;

@Route(path = "/app/video")
public class VideoPlayActivity extends BaseActivity {
    @Autowired
    public String videoUrl;
    public VideoPlayView playerView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            playerView.reset();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // playerView is null until initView runs. When getState() is 1 the player is stopped, and
        // otherwise it is paused.
        if (playerView != null) {
            if (playerView != null && playerView.getAliPlayer() != null) {
                if (playerView.getState() == 1) {
                    playerView.getAliPlayer().stop();
                } else {
                    playerView.getAliPlayer().pause();
                }
            }


        }
    }

    @Override
    public void onPre() {
        XStatusBar.fullScreen(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    public void initView() {
        playerView = findViewById(R.id.videoplayer);
        playerView.speed.setVisibility(View.GONE);
        playerView.fullscreenButton.setVisibility(View.GONE);
        playerView.backButton.setOnClickListener(view -> {
            ClickTrackAgent.trackClick(view);
            finish();
        });
        playerView.batteryTimeLayout.setVisibility(View.GONE);
        // videoUrl has already been injected by this point; playback starts at once, then the view
        // switches to full screen.
        playerView.setSource(videoUrl);
        playerView.startPlay();
        playerView.gotoFullscreen();
    }
}
