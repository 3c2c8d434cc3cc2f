package com.syririx.xwidget.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one child view each, tied to a ViewPager: a tapped tab shows its page and a page
 * shown marks its tab selected.
 */
public class BottomBarLayout extends LinearLayout {
    public ViewPager viewPager;
    public OnItemSelectedListener onItemSelectedListener;
    public int currentItem;

    public interface OnItemSelectedListener {
        void onItemSelected(View bottomBarItem, int previousPosition, int currentPosition);
    }

    public BottomBarLayout(Context context) {
        super(context);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(v -> setCurrentItem(position));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public View getBottomItem(int position) {
        return getChildAt(position);
    }

    public void setCurrentItem(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position, false);
        }
        select(position);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        int previous = currentItem;
        currentItem = position;
        if (previous != position && onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(getBottomItem(position), previous, position);
        }
    }
}
