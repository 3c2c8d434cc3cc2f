/*
 * Static file helpers for recording. closeQuietly closes resources and only prints failures. The
 * directory helpers pick external app-specific storage when it counts as available and fall back
 * to internal storage otherwise. The name helpers split a file name at its last dot, and the MIME
 * helpers look up the resulting extension through Android's MimeTypeMap.
 */
package recorder.api.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * 文件操作工具类
 */
public class FileUtils2 {
    public static final String TAG = "f";
    public static final String RECORD_DIR_NAME = "record";


    /**
     * 安静关闭资源
     */
    public static void closeQuietly(Closeable... closeables) {
        // A null varargs array is ignored and null entries are skipped. An IOException from one
        // resource is only printed, so the remaining resources are still closed.
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除某一文件
     */
    public static void deleteFile(File file) {
        // The boolean result of delete is discarded, so callers cannot tell whether the file was
        // removed.
        file.delete();
    }

    public static Boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        // Counts storage as available when it is mounted or when it is not removable, so built-in
        // emulated storage passes even if its state reports something other than mounted.
        return Environment.MEDIA_MOUNTED.equals(state) || !Environment.isExternalStorageRemovable();
    }

    public static String getCacheDirWithSeparator(Context context) {
        return getCacheDirPath(context) + File.separator;
    }

    /**
     * Tries the external cache first, then the internal cache. It returns an empty string if both
     * are null, and the caller must check for that.
     */
    public static String getCacheDirPath(Context context) {
        File cacheDir = null;
        if (isExternalStorageAvailable()) {
            cacheDir = context.getExternalCacheDir();
        }

        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }

        return cacheDir != null ? cacheDir.getAbsolutePath() : "";
    }

    /**
     * 获取内部存储目录
     */
    public static String getInternalFilesPath(Context context) {
        // getFilesDir()是内存，/data/data/< package name >/files目录
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 获取录制目录路径
     */
    public static String createRecordPath(Context context, String dirName) {
        // A null or empty dirName becomes "record". The path is only built under getFilesDirPath;
        // no directory is created here.
        if (TextUtils.isEmpty(dirName)) {
            dirName = RECORD_DIR_NAME;
        }
        return getFilesDirPath(context) + File.separator + dirName;
    }

    /**
     * 获取文件拓展名
     */
    public static String getFileExtension(String fullName) {
        // For example, "a.mp3" gives "mp3", but "abc" and "a." both return the whole name
        // unchanged, as do null and "".
        if (fullName == null || fullName.length() <= 0) {
            return fullName;
        }
        // 1.点是否存在
        int dotIndex = fullName.lastIndexOf('.');
        // 2.点是否在数组的边界上
        if (dotIndex > -1 && dotIndex < (fullName.length() - 1)) {
            return fullName.substring(dotIndex + 1);
        }
        return fullName;
    }

    /**
     * 去除扩展名
     */
    public static String removeFileExtension(String fullName) {
        if (fullName == null || fullName.length() <= 0) {
            return fullName;
        }
        // 1.点是否存在
        int dotIndex = fullName.lastIndexOf('.');
        // 2.点是否在数组的边界上
        if (dotIndex > -1 && dotIndex < fullName.length()) {
            return fullName.substring(0, dotIndex);
        }
        return fullName;
    }

    /**
     * Uses the same external-then-internal fallback as getCacheDirPath, but for the persistent
     * files directory.
     */
    public static String getFilesDirPath(Context context) {
        File cacheDir = null;
        if (isExternalStorageAvailable()) {
            cacheDir = context.getExternalFilesDir(null);
        }

        if (cacheDir == null) {
            cacheDir = context.getFilesDir();
        }

        return cacheDir != null ? cacheDir.getAbsolutePath() : "";
    }

    public static String getMimeType(String path) {
        if (TextUtils.isEmpty(path)) {
            return "*/*";
        }
        String mimeType = "*/*";
        // A name without a dot yields the whole name from getFileExtension, and that whole name is
        // then looked up as if it were an extension.
        String extension = FileUtils2.getFileExtension(new File(path).getName());
        if (extension != null && !TextUtils.isEmpty(extension)) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (!TextUtils.isEmpty(mimeType)) {
                return mimeType;
            }
        }
        return "*/*";
    }

    /**
     * Unlike getMimeType, this one returns null when the extension is unknown.
     */
    public static String getMimeTypeFromUrl(String url) {
        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }

}
