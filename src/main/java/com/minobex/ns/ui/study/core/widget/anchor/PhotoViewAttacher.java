package com.minobex.ns.ui.study.core.widget.anchor;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.minobex.ns.widget.photoview.OnPhotoTapListener;

/**
 * Handles an ImageView's touches: a tap on the picture goes to the OnPhotoTapListener with its
 * place as fractions of the picture shown; the zoom scales the view about its centre.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    private final ImageView imageView;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener onPhotoTapListener;
    private float scale = 1f;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return onPhotoTapListener != null;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (onPhotoTapListener == null || rect == null || !rect.contains(e.getX(), e.getY())) {
                    return false;
                }
                onPhotoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView, (e.getX() - rect.left) / rect.width(),
                        (e.getY() - rect.top) / rect.height(), e.getRawX(), e.getRawY());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    /** Where the picture is drawn in the view, or null without one. */
    public RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(d.getBounds());
        imageView.getImageMatrix().mapRect(rect);
        rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        return rect;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
    }

    /** A new picture is shown whole: the zoom goes back to 1. */
    public void update() {
        setScale(1f);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
