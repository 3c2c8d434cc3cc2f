// Stand-in for the UniversalVideoView library's controller (com.universalvideoview, not served): the title
// bar (title_part) and the control bar (control_layout: play/pause, seek bar, fullscreen) over the video
// view it is given. Its layout is res/layout/uvv_player_controller.xml.
package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class UniversalMediaController extends FrameLayout {
    private UniversalVideoView player;
    private final TextView turnButton;
    private final TextView scaleButton;

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(res("uvv_player_controller", "layout"), this);
        turnButton = findViewById(res("turn_button", "id"));
        scaleButton = findViewById(res("scale_button", "id"));
        turnButton.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        });
        scaleButton.setOnClickListener(v -> player.setFullscreen(!player.isFullscreen()));
        ((SeekBar) findViewById(res("seekbar", "id"))).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    player.seekTo((int) ((long) player.getDuration() * progress / seekBar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private int res(String name, String type) {
        return getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    void setMediaPlayer(UniversalVideoView player) {
        this.player = player;
        refresh();
    }

    /** Shows the player's state on the buttons. */
    void refresh() {
        turnButton.setText(player.isPlaying() ? "暂停" : "播放");
        scaleButton.setText(player.isFullscreen() ? "退出全屏" : "全屏");
    }
}
