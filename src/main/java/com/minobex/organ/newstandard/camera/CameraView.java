/*
 * Wraps a CameraContract implementation in a FrameLayout. Every constructor runs setupView, which
 * creates a CameraImpl and adds its preview view as a child, so camera and preview are non-null
 * before any other method runs. start and stop forward to the camera and tie the screen-keep-on
 * flag to the session. The remaining methods pass flash, orientation and photo callback settings
 * straight through.
 */
package com.minobex.organ.newstandard.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.syririx.xwidget.utils.XDensityUtils;

import app.network.camera.core.impl.CameraContract;
import app.network.camera.core.impl.CameraImpl;

public class CameraView extends FrameLayout {

    public static final int ROTATION_0 = 0;
    public static final int ROTATION_90 = 90;
    public static final int ROTATION_270 = 270;

    /**
     * Marker annotation for rotation arguments; the ROTATION_ constants name the values 0, 90 and
     * 270.
     */
    public @interface Rotation { }

    public View preview;
    public CameraContract camera;
    public CameraView(Context context) {
        super(context);
        setupView();
    }

    private void setupView() {
        camera = new CameraImpl(getContext());
        preview = camera.getPreviewView();
        addView(preview);
    }

    // switches the flash between on (1) and off (0)
    public void toggleFlash() {
        // Each branch reads the mode afresh; a mode other than 0 or 1 matches neither branch and
        // is left unchanged.
        if (camera.getFlashMode() == 1) {
            camera.setFlashMode(0);
        } else if (camera.getFlashMode() == 0) {
            camera.setFlashMode(1);
        }
    }

    public void start() {
        camera.start();
        // Keeps the screen on only while the camera runs; stop clears the flag again.
        setKeepScreenOn(true);
    }

    public void stop() {
        camera.stop();
        setKeepScreenOn(false);
    }

    public void setCallback(CameraContract.PhotoCallback callback) {
        camera.setCallback(callback);
    }

    @Override public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lays the preview out in local coordinates from 0,0 to width r - l and height b - t; the
        // parent-space l and t are not used as offsets.
        preview.layout(0, 0, r - l, b - t);
        int size = XDensityUtils.dp2px(250.0F);
        int paddingTop = XDensityUtils.dp2px(25.0F);
        int paddingSide = (getWidth() - size) / 2;
        int paddingScanner=XDensityUtils.dp2px(16.0F);
    }

    public void setOrientation(@Rotation int rotation) {
        camera.setOrientation(rotation);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView();
    }
}
