// Stand-in for the MultiStateView library's view (not served): a FrameLayout that shows one view
// per state (its content children, or the loading, empty and error views set for those states).
package com.kennyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.EnumMap;
import java.util.Map;

public class MultiStateView extends FrameLayout {
    public enum ViewState { CONTENT, LOADING, EMPTY, ERROR }

    private final Map<ViewState, View> stateViews = new EnumMap<>(ViewState.class);
    private ViewState viewState = ViewState.CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getView(ViewState state) {
        if (state == ViewState.CONTENT) {
            for (int i = 0; i < getChildCount(); i++) {
                if (!stateViews.containsValue(getChildAt(i))) {
                    return getChildAt(i);
                }
            }
            return null;
        }
        return stateViews.get(state);
    }

    public void setViewForState(View view, ViewState state, boolean switchToState) {
        View old = stateViews.put(state, view);
        if (old != null) {
            removeView(old);
        }
        addView(view);
        if (switchToState) {
            viewState = state;
        }
        show();
    }

    public void setViewState(ViewState state) {
        viewState = state;
        show();
    }

    private void show() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isStateView = stateViews.containsValue(child);
            boolean visible = isStateView ? stateViews.get(viewState) == child : viewState == ViewState.CONTENT;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
