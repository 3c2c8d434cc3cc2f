package com.minobex.ns.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.minobex.ns.ui.study.core.widget.anchor.PhotoViewAttacher;

/**
 * An ImageView whose taps on the picture and zoom are handled by a PhotoViewAttacher.
 */
public class PhotoView extends AppCompatImageView {
    private final PhotoViewAttacher photoViewAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        photoViewAttacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoViewAttacher.setOnPhotoTapListener(listener);
    }

    public float getScale() {
        return photoViewAttacher.getScale();
    }

    public void setScale(float scale) {
        photoViewAttacher.setScale(scale);
    }
}
