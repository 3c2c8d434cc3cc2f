/*
 * A LinearLayoutManager whose smooth scrolls end with the target item centered in the RecyclerView
 * rather than aligned to an edge. It does this by starting a scroller that aligns centers.
 */
package com.syririx.xwidget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class  LinearLayoutCenterManager extends LinearLayoutManager {

    public LinearLayoutCenterManager(Context context) {
        super(context);
    }

    public LinearLayoutCenterManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutCenterManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Replaces the default scroller with a centering one for each request.
        CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        centerSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroller);
    }

    public class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Offset from the view's center to the box's center, whatever the snapPreference. For
            // a box of 0..1000 and a view of 100..300, it gives 500 - 200 = 300, which moves the
            // view's center onto the box's.
            int dy = (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            return dy;
        }
    }

}
