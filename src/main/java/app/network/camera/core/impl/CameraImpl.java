package app.network.camera.core.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * CameraContract over Android's camera (android.hardware.Camera): the back camera previews into a
 * SurfaceView, and the frame after setCallback (NV21) becomes the JPEG photo.
 */
public class CameraImpl implements CameraContract, Camera.PreviewCallback {
    public final SurfaceView previewView;
    public Camera camera;
    public int flashMode;
    public int rotation;
    public PhotoCallback callback;

    public CameraImpl(Context context) {
        previewView = new SurfaceView(context);
    }

    @Override
    public View getPreviewView() {
        return previewView;
    }

    @Override
    public int getFlashMode() {
        return flashMode;
    }

    @Override
    public void setFlashMode(int mode) {
        flashMode = mode;
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            String flash = mode == 1 ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (params.getSupportedFlashModes() != null && params.getSupportedFlashModes().contains(flash)) {
                params.setFlashMode(flash);
                camera.setParameters(params);
            }
        }
    }

    @Override
    public void start() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(previewView.getHolder());
        } catch (RuntimeException | IOException e) {
            // no camera, or it is in use: the preview stays black
            stop();
            return;
        }
        camera.setDisplayOrientation(rotation);
        setFlashMode(flashMode);
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void stop() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void setCallback(PhotoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setOrientation(int rotation) {
        this.rotation = rotation;
        if (camera != null) {
            camera.setDisplayOrientation(rotation);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        PhotoCallback photo = callback;
        if (photo == null || data == null) {
            return;
        }
        callback = null;
        Camera.Size size = cam.getParameters().getPreviewSize();
        Bitmap bitmap = Bitmap.createBitmap(nv21ToArgb(data, size.width, size.height), size.width, size.height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        photo.onPhotoCaptured(out.toByteArray());
    }

    /** NV21 (a Y plane, then interleaved V and U for each 2x2 block) to ARGB pixels. */
    static int[] nv21ToArgb(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            int uv = width * height + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int lum = (nv21[y * width + x] & 0xff) - 16;
                int v = (nv21[uv + (x & ~1)] & 0xff) - 128;
                int u = (nv21[uv + (x & ~1) + 1] & 0xff) - 128;
                float c = 1.164f * Math.max(lum, 0);
                int r = clamp(c + 1.596f * v);
                int g = clamp(c - 0.813f * v - 0.391f * u);
                int b = clamp(c + 2.018f * u);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return argb;
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : (int) value;
    }
}
