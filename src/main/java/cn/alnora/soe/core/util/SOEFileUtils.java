/*
 * Builds cache-based storage paths for recordings and handles small file-name and stream-closing
 * chores. getRecordDir depends on getDiskCacheRootDir, which uses existsSdcard to prefer external
 * over internal cache.
 */
package cn.alnora.soe.core.util;

import android.content.Context;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class SOEFileUtils {

    public static final String TAG = "SOEFileUtils";

    public static final String RECORD_ROOT_DIR = "soe";

    /**
     * 检查是否存在SD卡.
     *
     * @return 是否存在
     */
    public static Boolean existsSdcard() {
        // Non-removable external storage counts as present even when it is not reported as
        // mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            return true;
        }
        return false;
    }

    /**
     * 获取磁盘缓存的根目录.
     *
     * @param context Context
     * @return 存储地址
     */
    public static String getDiskCacheRootDir(Context context) {
        String cachePath;
        File cacheDir = null;
        if (existsSdcard()) {
            cacheDir = context.getExternalCacheDir();
        }

        // Falls back to the internal cache when external storage was skipped or returned null.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }

        if (cacheDir != null) {
            cachePath = cacheDir.getAbsolutePath();
        } else {
            // If both are null the root is empty, so getRecordDir then yields a path that starts
            // at the separator.
            cachePath = "";
        }

        return cachePath;
    }

    /**
     * 获取录音目录.
     *
     * @param context Context
     * @param subDir  子目录
     * @return 目录
     */
    public static String getRecordDir(Context context, String subDir) {
        String cacheDir = getDiskCacheRootDir(context) + File.separator;
        // The result ends with a separator, e.g. cacheRoot/soe/chi/, so callers can append a file
        // name directly.
        cacheDir = cacheDir + RECORD_ROOT_DIR + File.separator + subDir + File.separator;

        File cacheDirFile = new File(cacheDir);
        if (!cacheDirFile.exists()) {
            // The mkdirs result is not checked; the path is returned whether or not creation
            // succeeded.
            cacheDirFile.mkdirs();
        }
        return cacheDir;
    }

    /**
     * 关闭流数据.
     *
     * @param closeables 流数据
     */
    public static void closeAll(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                // A failure on one stream is printed and the loop goes on to close the rest.
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取文件扩展名.
     *
     * @param fileName 文件名
     * @return 扩展名
     */
    public static String getExtensionName(String fileName) {
        if ((fileName != null) && (fileName.length() > 0)) {
            int dot = fileName.lastIndexOf('.');
            // No dot, or a dot as the last character, returns the whole name: "a.b.mp3" gives
            // "mp3", "readme" gives "readme".
            if ((dot > -1) && (dot < (fileName.length() - 1))) {
                return fileName.substring(dot + 1);
            }
        }
        return fileName;
    }

    /**
     * 获取文件名.
     *
     * @param fileName 文件名
     * @return 不含扩展名的文件名
     */
    public static String getFileNameNoEx(String fileName) {
        if ((fileName != null) && (fileName.length() > 0)) {
            int dot = fileName.lastIndexOf('.');
            // Cuts at the last dot: "a.b.mp3" gives "a.b" and "name." gives "name"; a name without
            // a dot comes back unchanged.
            if ((dot > -1) && (dot < (fileName.length()))) {
                return fileName.substring(0, dot);
            }
        }
        return fileName;
    }

}
