/*
 * Fling callback taking both motion events and velocities, returning a boolean.
 */
package com.minobex.ns.ui.study.core.widget.anchor;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
