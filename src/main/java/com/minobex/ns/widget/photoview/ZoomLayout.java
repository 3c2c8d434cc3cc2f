package com.minobex.ns.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container of the two pages shown side by side in landscape.
 */
public class ZoomLayout extends FrameLayout {
    public ZoomLayout(Context context) {
        super(context);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
