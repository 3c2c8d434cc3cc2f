package com.syririx.xshare;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.Utils;
import com.syririx.xhybrid.executors.oss.OssFileUtil;

import java.io.File;

/** Puts the app's icon on external storage (OssFileUtil.getLogoPath()) as the share thumbnail. */
public class CopyMipmapToSdUtil {
    public static String getPath() {
        String path = OssFileUtil.getLogoPath();
        if (!new File(path).exists()) {
            Drawable icon = Utils.getApp().getApplicationInfo().loadIcon(Utils.getApp().getPackageManager());
            Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1), Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
            OssFileUtil.saveBase64Bitmap(bitmap, path);
        }
        return path;
    }
}
