package com.norvivel.core.utils;

import java.io.File;
import java.util.Locale;

public class FileUtils {

    public static boolean checkFilePathExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes the file, or the folder with all it holds. */
    public static boolean deleteFileWithPath(String path) {
        return path != null && delete(new File(path));
    }

    static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** The size of the file, or of all files in the folder. */
    public static Long getFileSize(String path) {
        return size(new File(path));
    }

    static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.CHINA, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.CHINA, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.CHINA, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }
}
