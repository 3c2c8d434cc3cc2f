/*
 * Callback for a tap outside the photo, given the ImageView.
 */
package com.minobex.ns.ui.study.core.widget.anchor;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
