/*
 * Callback receiving the horizontal and vertical distance of a drag.
 */
package com.minobex.ns.ui.study.core.widget.anchor;

public interface OnViewDragListener {
    void onDrag(float dx, float dy);
}
