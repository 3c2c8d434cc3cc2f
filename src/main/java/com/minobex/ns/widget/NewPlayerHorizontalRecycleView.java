package com.minobex.ns.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The player's strip of a unit's animations: a sideways list that keeps the drags it gets, so the
 * screen around it does not take them over.
 */
public class NewPlayerHorizontalRecycleView extends RecyclerView {

    public NewPlayerHorizontalRecycleView(Context context) {
        super(context);
    }

    public NewPlayerHorizontalRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
