package com.syririx.xwidget.recyclerviewtool;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh around a list: a pull, or autoRefresh, shows the spinner and asks the listener
 * to refresh; stopRefresh hides the spinner when the data is in.
 */
public class RefreshView extends SwipeRefreshLayout {
    private com.syririx.xwidget.recyclerviewtool.OnRefreshListener listener;

    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(() -> {
            if (listener != null) {
                listener.onRefresh();
            }
        });
    }

    public void setOnRefreshListener(com.syririx.xwidget.recyclerviewtool.OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Refreshes now, as if pulled. */
    public void autoRefresh() {
        setRefreshing(true);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void setAutoRefresh(boolean refresh) {
        if (refresh) {
            autoRefresh();
        }
    }

    public void stopRefresh(boolean success) {
        setRefreshing(false);
    }
}
