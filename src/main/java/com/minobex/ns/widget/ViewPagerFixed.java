/*
 * A ViewPager that can refuse horizontal swipes in one direction. IsSwipeAllowed keeps the x of
 * each ACTION_DOWN in initialXValue and, on each ACTION_MOVE, compares the current x with it. Both
 * onInterceptTouchEvent and onTouchEvent consult it and return false instead of delegating to
 * ViewPager when the swipe direction is blocked. setAllowedSwipeDirection can change the mode at
 * any time.
 */
package com.minobex.ns.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerFixed extends ViewPager {
    // 0: any direction, 1: blocks left-to-right swipes, 2: blocks right-to-left swipes
    public int direction = 0;
    public float initialXValue;

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean IsSwipeAllowed(MotionEvent event) {
        if (direction == 0)
            return true;

        // The down position is kept for the whole gesture, and every later move measures its
        // offset from it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            initialXValue = event.getX();
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            try {
                // For example, a down at x=100 followed by a move to x=130 gives diffX=30, which
                // is blocked when direction is 1; a move to x=70 gives -30, which is blocked when
                // direction is 2.
                float diffX = event.getX() - initialXValue;
                if (diffX > 0 && direction == 1) {
                    // swipe from left to right detected
                    return false;
                } else if (diffX < 0 && direction == 2) {
                    // swipe from right to left detected
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (this.IsSwipeAllowed(ev)) {
                return super.onInterceptTouchEvent(ev);
            }
        } catch (Exception ex) {
        }

        // Blocked moves and any exception thrown during the check both end here, so the pager does
        // not intercept the event.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.IsSwipeAllowed(ev)) {
            return super.onTouchEvent(ev);
        }

        return false;
    }

    public void setAllowedSwipeDirection(int direction) {
        this.direction = direction;
    }


}
