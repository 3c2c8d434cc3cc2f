package com.minobex.ns.base.recycler.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh around a RecyclerView that also asks for more when the list is scrolled to its
 * end (if loading more is allowed); onComplete ends both.
 */
public class RecyclerRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    public interface SuperRefreshLayoutListener {
        void onRefreshing();

        void onLoadMore();
    }

    public SuperRefreshLayoutListener listener;
    public boolean canLoadMore = true;
    public boolean isLoading;

    public RecyclerRefreshLayout(Context context) {
        this(context, null);
    }

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(this);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && canLoadMore && !isLoading && !isRefreshing() && listener != null
                            && !recyclerView.canScrollVertically(1)) {
                        isLoading = true;
                        listener.onLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        if (listener != null && !isLoading) {
            listener.onRefreshing();
        } else {
            setRefreshing(false);
        }
    }

    public void setSuperRefreshLayoutListener(SuperRefreshLayoutListener listener) {
        this.listener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void onComplete() {
        isLoading = false;
        setRefreshing(false);
    }
}
