package com.norvivel.core.widget.loading;

import android.content.Context;

/**
 * The settings of a loading indicator shown over a screen: its icon and text, and whether touches
 * outside it and the back key get through.
 */
public class TopLoadingBuilder {
    public final Context context;
    public int icon;
    public String text;
    public boolean outsideTouchable;
    public boolean backTouchable;

    public TopLoadingBuilder(Context context) {
        this.context = context;
    }

    public TopLoadingBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public TopLoadingBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public TopLoadingBuilder setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public TopLoadingBuilder setBackTouchable(boolean backTouchable) {
        this.backTouchable = backTouchable;
        return this;
    }
}
