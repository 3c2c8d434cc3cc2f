package com.minobex.ns.widget.photoview;

import android.widget.ImageView;

/**
 * A tap on the photo: x and y are where it landed as fractions (0 to 1) of the picture shown,
 * rawX and rawY where it landed on the screen.
 */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y, float rawX, float rawY);
}
