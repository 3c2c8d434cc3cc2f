/*
 * Adapts GestureDetector callbacks to a NewAnchorImageView so that only completed single taps
 * reach it.
 */
package com.minobex.ns.ui.study.core.widget.anchor;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Routes single taps to the NewAnchorImageView and ignores all other gestures.
 */
public class OnGestureListenerAnchor implements GestureDetector.OnGestureListener {
    public NewAnchorImageView anchorImageView;
    public OnGestureListenerAnchor( NewAnchorImageView anchorImageView){
        this.anchorImageView=anchorImageView;
    }
    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event makes the detector's onTouchEvent return true for it.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Taps are dropped while the view's isAnchorCutProcess flag is set. The method returns
        // false either way, so the tap is never reported as consumed.
        if(!anchorImageView.isAnchorCutProcess){
            anchorImageView.disposeEvent(e);
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
