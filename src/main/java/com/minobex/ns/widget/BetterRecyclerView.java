package com.minobex.ns.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The player's sentence list: a vertical list that takes a drag for itself only when it runs more
 * up or down than sideways, so a sideways swipe stays with the views around it.
 */
public class BetterRecyclerView extends RecyclerView {
    private final int touchSlop;
    private float downX, downY;

    public BetterRecyclerView(Context context) {
        this(context, null);
    }

    public BetterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(e.getX() - downX);
            float dy = Math.abs(e.getY() - downY);
            if (dx > touchSlop && dx > dy) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(e);
    }
}
