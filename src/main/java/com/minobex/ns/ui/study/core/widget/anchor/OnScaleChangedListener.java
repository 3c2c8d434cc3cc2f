/*
 * Callback reporting a scale factor and the focus point of scaling.
 */
package com.minobex.ns.ui.study.core.widget.anchor;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
