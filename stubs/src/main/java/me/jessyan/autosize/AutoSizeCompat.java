// Stand-in for AndroidAutoSize's AutoSizeCompat (not served): sets the resources' density so the
// design size (in dp) spans the screen's width or height.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = (isBaseOnWidth ? dm.widthPixels : dm.heightPixels) / sizeInDp;
        float fontScale = dm.scaledDensity / dm.density;
        dm.density = density;
        dm.densityDpi = (int) (density * 160);
        dm.scaledDensity = density * fontScale;
    }
}
