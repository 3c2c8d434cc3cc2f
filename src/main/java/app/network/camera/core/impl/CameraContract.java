package app.network.camera.core.impl;

import android.view.View;

/**
 * A camera with a preview: start and stop it, switch the flash (1 on, 0 off), turn the preview,
 * and take a photo by setting a PhotoCallback.
 */
public interface CameraContract {

    interface PhotoCallback {
        /** A JPEG of what the camera sees. */
        void onPhotoCaptured(byte[] data);
    }

    View getPreviewView();

    int getFlashMode();

    void setFlashMode(int mode);

    void start();

    void stop();

    /** The next preview frame is taken as the photo and handed to the callback once. */
    void setCallback(PhotoCallback callback);

    void setOrientation(int rotation);
}
