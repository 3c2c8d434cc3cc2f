package com.minobex.ns.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapUtils {

    /** The picture scaled to width x height. */
    public static Bitmap zoomImg2(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The picture scaled to the given width, keeping its proportions. */
    public static Bitmap zoomImg3(Context context, Bitmap bitmap, int width) {
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
