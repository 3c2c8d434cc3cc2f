package app.dialog;

import android.content.Context;

import java.io.File;

/**
 * The app's cache directories: where they are, their size and deleting them.
 */
public class CacheUtils {

    /** The app's internal cache directory, or "" when there is none. */
    public static String getCachePath(Context context) {
        File dir = context.getCacheDir();
        return dir == null ? "" : dir.getAbsolutePath();
    }

    /**
     * Total size of the files under path, in the unit of sizeType: 1 bytes, 2 KB, 3 MB, 4 GB.
     * A missing path has size 0.
     */
    public static double getDirSize(String path, int sizeType) {
        return size(new File(path)) / Math.pow(1024, sizeType - 1);
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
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
