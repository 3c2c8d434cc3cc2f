/*
 * Reports every click to the tracker, then passes it on only when 500 ms or more have passed since
 * the last click passed on.
 */
package com.syririx.xwidget;

import android.view.View;

import app.tracker.api.click.ClickTrackAgent;

public abstract class OnMultiClickListener implements View.OnClickListener {

    // 两次点击按钮之间的点击间隔不能少于500毫秒
    public static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Static, so all instances share one gap timer.
     */
    public static long lastClickTime;

    @Override
    public void onClick(View v) {
        ClickTrackAgent.trackClick(v);
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }

    public abstract void onMultiClick(View v);
}
