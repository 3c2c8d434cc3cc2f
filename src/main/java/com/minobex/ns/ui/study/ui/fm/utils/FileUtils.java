package com.minobex.ns.ui.study.ui.fm.utils;

import com.norvivel.core.base.BaseApplication;

import java.io.File;

/**
 * Where the FM player keeps lyrics of tracks that carry no lyric text: one .lrc file per track,
 * named by artist and title.
 */
public class FileUtils {

    public static String getLrcDir() {
        File dir = new File(BaseApplication.context().getFilesDir(), "Lyric");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** "artist - title.lrc", with characters a file name cannot hold replaced. */
    public static String getLrcFileName(String artist, String title) {
        String name = (artist == null || artist.isEmpty() ? "" : artist + " - ") + title;
        return name.replaceAll("[\\\\/:*?\"<>|]", "_") + ".lrc";
    }
}
