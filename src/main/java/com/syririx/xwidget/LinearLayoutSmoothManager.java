/*
 * Linear layout manager whose vertical scrolling can be turned off by a flag, and which can
 * smoothly scroll an adapter position so its item settles flush with the top of the list.
 */
package com.syririx.xwidget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

public class LinearLayoutSmoothManager extends LinearLayoutManager {
    public Context mContext;
    public boolean isScrollEnabled = true;

    public LinearLayoutSmoothManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        mContext = context;
    }

    public LinearLayoutSmoothManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    public LinearLayoutSmoothManager(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public boolean canScrollVertically() {
        // Only vertical scrolling is gated: while the flag is false the RecyclerView sees no
        // vertical scroll ability, so drags do nothing in that direction, and horizontal keeps the
        // parent's answer.
        return isScrollEnabled && super.canScrollVertically();
    }

    public void scrollItemToTop(int position) {
        LinearTopSmoothScroller linearSmoothScroller = new LinearTopSmoothScroller(mContext);
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    public class LinearTopSmoothScroller extends LinearSmoothScroller {

        public LinearTopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int getVerticalSnapPreference() {
            // SNAP_TO_START lines the target view's top up with the list's top edge, whichever
            // side it scrolls in from.
            return LinearSmoothScroller.SNAP_TO_START;
        }
    }

}
