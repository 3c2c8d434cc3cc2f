package com.minobex.ns.ui.study.core.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnzipUtil {

    public static final String MAC_IGNORE = "__MACOSX/";

    /**
     * Extracts every entry of the zip at archiveFileName into decomPressFilePath. It returns at
     * once when the target path is empty. Any exception is only printed, so a partial extraction
     * is never reported to the caller.
     */
    public static void decompressFile(String decomPressFilePath, String archiveFileName) {
        if (TextUtils.isEmpty(decomPressFilePath)) {
            return;
        }
        try {

            // If the archive path does not exist it is created as a directory, and new ZipFile on
            // it then throws into the catch block.
            File file = new File(archiveFileName);
            if (!file.exists()) {
                file.mkdir();
            }
            File decomFile = new File(decomPressFilePath);
            if (!decomFile.exists()) {
                decomFile.mkdir();
            }
            ZipFile zipFile = new ZipFile(file);
            // The entry list is walked with ZipInputStream, but the bytes are read through ZipFile
            // by entry, so both handles stay open over the same file.
            ZipInputStream zipIns = new ZipInputStream(new FileInputStream(file));
            ZipEntry ent = null;
            while ((ent = zipIns.getNextEntry()) != null) {
                String entryName = ent.getName();
                // Skips the "__MACOSX/" metadata entries that macOS archivers add, wherever they
                // appear in the path.
                if (entryName != null && entryName.contains(MAC_IGNORE)) {
                    continue;
                }
                File checkFile = new File(decomPressFilePath + File.separator + entryName);
                // Skips any entry whose canonical path falls outside the target directory, so
                // names such as "../x" cannot write elsewhere.
                if (!isInsideDir(decomFile, checkFile)) {
                    continue;
                }
                if (ent.isDirectory()) {
                    File decomPressfile = new File(decomPressFilePath + File.separator + entryName);
                    decomPressfile.mkdirs();
                } else {
                    // Creates the parent directories too, because an entry can come before its
                    // folder entry or have no folder entry at all.
                    if (checkFile.getParentFile() != null && !(checkFile.getParentFile().exists())) {
                        checkFile.getParentFile().mkdirs();
                    }
                    byte[] buf = new byte[1024];
                    int len = 0;
                    OutputStream ous = new FileOutputStream(checkFile);
                    InputStream inputStream = zipFile.getInputStream(ent);
                    while ((len = inputStream.read(buf)) != -1) {
                        ous.write(buf, 0, len);
                    }
                    ous.close();
                    inputStream.close();
                }
            }
            zipIns.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths so that "..", "." and symlinks are resolved first. The separator is
     * appended to the prefix so that "/a/bc" is not taken to be inside "/a/b".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

}
