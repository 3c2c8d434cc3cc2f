/*
 * Callback for a tap on the photo, with view and coordinates.
 */
package com.minobex.ns.ui.study.core.widget.anchor;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);

}
