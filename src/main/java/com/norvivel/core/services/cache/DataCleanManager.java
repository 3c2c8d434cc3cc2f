package com.norvivel.core.services.cache;

import com.norvivel.core.utils.FileUtils;

import java.io.File;

public class DataCleanManager {

    /** Deletes what the folder holds, keeping the folder. */
    public static void cleanCustomCache(String path) {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtils.deleteFileWithPath(child.getAbsolutePath());
            }
        }
    }
}
