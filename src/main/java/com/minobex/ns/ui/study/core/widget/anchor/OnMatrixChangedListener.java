/*
 * Callback receiving a RectF when a matrix change is reported.
 */
package com.minobex.ns.ui.study.core.widget.anchor;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
