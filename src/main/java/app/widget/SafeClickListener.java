package app.widget;

import android.view.View;

import app.tracker.api.click.ClickTrackAgent;

/**
 * A click listener that takes one click per second on its view: a second tap within
 * MIN_INTERVAL (a double tap on a tile) is dropped.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    public static final long MIN_INTERVAL = 1000;
    public long lastClickTime;

    @Override
    public void onClick(View v) {
        ClickTrackAgent.trackClick(v);
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onSafeClick(v);
        }
    }

    public abstract void onSafeClick(View v);
}
