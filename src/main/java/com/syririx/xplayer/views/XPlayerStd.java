package com.syririx.xplayer.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * XPlayer with its standard controls over the video: back, play/pause, speed, full screen, and
 * the time of day.
 */
public class XPlayerStd extends XPlayer {
    public TextView backButton;
    public TextView startButton;
    public TextView speed;
    public TextView fullscreenButton;
    public LinearLayout batteryTimeLayout;
    public TextView timeText;

    public XPlayerStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout top = new LinearLayout(context);
        backButton = button(top, "返回");
        batteryTimeLayout = new LinearLayout(context);
        timeText = button(batteryTimeLayout, new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
        top.addView(batteryTimeLayout);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        LinearLayout bottom = new LinearLayout(context);
        startButton = button(bottom, "播放");
        speed = button(bottom, "1.0X");
        fullscreenButton = button(bottom, "全屏");
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        startButton.setOnClickListener(v -> togglePlay());
        fullscreenButton.setOnClickListener(v -> {
            if (screen == SCREEN_FULLSCREEN) {
                gotoNormalCompletion();
            } else {
                gotoFullscreen();
            }
        });
        backButton.setOnClickListener(v -> {
            if (screen == SCREEN_FULLSCREEN) {
                gotoNormalCompletion();
            }
        });
    }

    private TextView button(LinearLayout row, String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(24, 16, 24, 16);
        row.addView(view);
        return view;
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        startButton.setText("暂停");
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        startButton.setText("播放");
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        startButton.setText("重播");
    }

    @Override
    public void onStateError(int code, String msg) {
        super.onStateError(code, msg);
        startButton.setText("重试");
    }
}
