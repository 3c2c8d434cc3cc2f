package com.minobex.ns.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The state a screen shows over its content: a network error (tap to load again), loading (with a
 * progress text), no data, or nothing (the content is shown).
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {
    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int NODATA = 3;
    public static final int HIDE_LAYOUT = 4;

    public final ProgressBar progress;
    public final TextView text;
    public int errorType = NETWORK_LOADING;
    public View.OnClickListener listener;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(progress);
        addView(text);
        setOnClickListener(this);
        setErrorType(NETWORK_LOADING);
    }

    /** NETWORK_ERROR, NETWORK_LOADING, NODATA; any other type hides the layout. */
    public void setErrorType(int type) {
        errorType = type;
        setVisibility(type == NETWORK_ERROR || type == NETWORK_LOADING || type == NODATA ? VISIBLE : GONE);
        progress.setVisibility(type == NETWORK_LOADING ? VISIBLE : GONE);
        if (type == NETWORK_ERROR) {
            text.setText("网络错误，点击重新加载");
        } else if (type == NETWORK_LOADING) {
            text.setText("加载中...");
        } else if (type == NODATA) {
            text.setText("暂无数据");
        }
    }

    public boolean isLoading() {
        return errorType == NETWORK_LOADING;
    }

    /** The text under the loading indicator, e.g. a download's progress. */
    public void setDataContent(String content) {
        text.setText(content);
    }

    public void setOnLayoutClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null && errorType != NETWORK_LOADING) {
            listener.onClick(v);
        }
    }
}
