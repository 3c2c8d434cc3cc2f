package app.dialog;

import android.content.Context;

import java.io.File;

/**
 * The app's cache directories: where they are and deleting them.
 */
public class CacheUtils {

    /** The app's internal cache directory, or "" when there is none. */
    public static String getCachePath(Context context) {
        File dir = context.getCacheDir();
        return dir == null ? "" : dir.getAbsolutePath();
    }

    /** Deletes the directory and everything in it; true when nothing of it is left. */
    public static boolean deleteDir(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
