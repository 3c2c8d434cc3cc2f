/*
 * Callback for a tap on a view, with x and y.
 */
package com.minobex.ns.ui.study.core.widget.anchor;

import android.view.View;

public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);

}
