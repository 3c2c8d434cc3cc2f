package com.minobex.ns.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells an activity how tall the soft keyboard is, each time the visible window height changes.
 */
public class Keyboard4Utils {

    public interface KeyboardHeightListener {
        void onKeyboardHeightChanged(int height);
    }

    public static void registerKeyboardHeightListener(Activity activity, final KeyboardHeightListener listener) {
        final View decor = activity.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int last = -1;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decor.getWindowVisibleDisplayFrame(r);
                int height = Math.max(0, decor.getRootView().getHeight() - r.bottom);
                if (height != last) {
                    last = height;
                    listener.onKeyboardHeightChanged(height);
                }
            }
        });
    }
}
