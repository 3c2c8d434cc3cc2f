/*
 * Callback for drag, fling and scale gestures with their distances, velocities and focus point.
 */
package com.minobex.ns.ui.study.core.widget.anchor;

public interface OnGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
