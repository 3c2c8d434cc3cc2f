package com.minobex.ns.utils;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

public class EnvironmentMemoryUtils {

    /** Free bytes on the storage that holds path (its nearest existing folder). */
    public static long getAvailableInternalMemorySize(Context context, String path) {
        File dir = new File(path);
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new StatFs(dir.getAbsolutePath()).getAvailableBytes();
    }
}
