package com.syririx.xhybrid.executors.oss;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the hybrid pages under external storage minobex/hybrid: the app logo shared with a
 * link, images the pages hand over, and the upload of a picked picture.
 */
public class OssFileUtil {

    public static String getHybridDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "minobex/hybrid");
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getLogoPath() {
        return getHybridDir() + "/logo.png";
    }

    public static boolean saveBase64Bitmap(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(filePath.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The code names no OSS bucket, endpoint or credential source, so a picked picture cannot be
     * uploaded: the page is told so.
     */
    public static void upload(File file, OssListener listener) {
        listener.onFailed("图片上传服务未配置");
    }
}
