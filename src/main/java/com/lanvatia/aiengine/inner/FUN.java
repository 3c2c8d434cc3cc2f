/*
 * Static helpers for byte and string conversion, small file reads and writes, recursive deletion,
 * the MD5 of an asset, and extraction of a zip asset into a directory. unzipAsset empties its
 * target with deleteFilesInDir, which uses deleteFileRecursive, and writes each entry through
 * _copyZipEntryToFile; md5sumOfAsset formats its digest with bytesToHex.
 */
package com.lanvatia.aiengine.inner;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FUN {

    /**
     * Receives the fraction of the compressed asset consumed so far; unzipAsset ends with a final
     * call passing 1.
     */
    public interface UnzipHint {
        void onProgress(float progress);
    }

    static final public Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * Copies only the current zip entry: read() returns -1 at the end of that entry, not at the
     * end of the archive. A file that already exists is only logged, then truncated and
     * overwritten by FileOutputStream.
     */
    static public void _copyZipEntryToFile(@NonNull ZipInputStream zin, @NonNull File file) throws IOException {
        //先创建文件
        try {
            if (!file.createNewFile()) {
                AILog.d("lanvatia", "create file but it already exists: " + file.getAbsolutePath());
            }
        } catch (IOException e) {
            throw new IOException("create file fail: " + file.getAbsolutePath());
        }

        //再复制到文件
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
        } catch (IOException e) {
            throw new IOException("copy file fail: " + file.getAbsolutePath());
        }

        try {
            final byte[] buffer = new byte[4096];
            while (true) {
                int count = zin.read(buffer);
                if (count < 0)
                    break;
                fOut.write(buffer, 0, count);
            }
        } catch (IOException e) {
            throw new IOException("copy file fail: " + file.getAbsolutePath());
        } finally {
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static public @NonNull
    String bytesToHex(@NonNull byte[] bytes) {
        // Each byte becomes two lowercase hex digits, high nibble first. Masking with 0xFF turns
        // negative bytes positive, so 0xAB gives "ab" and -1 gives "ff".
        final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    static public @NonNull
    String bytesToUTF8String(@NonNull byte[] bytes) {
        // Decoding stops at the first zero byte, as with a C string; {0x68, 0x69, 0, 0x7a} gives
        // "hi".
        return new String(bytes, 0, strLen(bytes, bytes.length), UTF8_CHARSET);
    }

    static public @NonNull
    String bytesToUTF8String(@NonNull byte[] bytes, int maxLen) {
        return new String(bytes, 0, strLen(bytes, maxLen), UTF8_CHARSET);
    }

    /**
     * A missing path counts as success, and a plain file is simply deleted. A directory needs a
     * writable parent and is emptied depth first; the first failed delete returns false and leaves
     * the remaining entries in place.
     */
    static public boolean deleteFileRecursive(@NonNull File dire) {
        if (!dire.exists()) {
            return true;
        }
        if (!dire.isDirectory()) {
            return dire.delete();
        }

        File pd = dire.getParentFile();
        if (pd == null || !pd.canWrite()) {
            return false;
        }

        File[] files = dire.listFiles();
        boolean ret = true;
        for (File f : files) {
            if (f.isFile()) {
                ret = f.delete();
            } else {
                ret = deleteFileRecursive(f);
            }
            if (!ret) return false;
        }

        return dire.delete();
    }

    /**
     * Unlike deleteFileRecursive, a missing path returns false here; the directory itself is kept,
     * and an empty directory returns true.
     */
    static public boolean deleteFilesInDir(@NonNull File dir) {
        if (!dir.exists()) {
            return false;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        if (!dir.canWrite()) {
            return false;
        }


        boolean ret = true;
        File[] files = dir.listFiles();
        for (File f : files) {
            ret = deleteFileRecursive(f);
            if (!ret) {
                return false;
            }
        }

        return ret;
    }

    static public @NonNull
    String fileBaseName(@NonNull String fileName) {
        // Strips the directory part, then the last extension: "/a/b/model.tar.gz" gives
        // "model.tar". ".hidden" stays unchanged because the dot is at index 0, and a name without
        // a dot is returned as is.
        String f = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
        int endIndex = f.lastIndexOf(".");
        if (endIndex <= 0) {
            return f;
        }
        return f.substring(0, endIndex);
    }

    // MD5
    static public @NonNull
    String md5sumOfAsset(@NonNull AssetManager assetManager, @NonNull String assetFileName) throws BaseException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new BaseException("md5sumOfAsset(): NoSuchAlgorithmException " + e.getMessage(), e);
        }

        InputStream is;
        try {
            is = assetManager.open(assetFileName);
        } catch (IOException e) {
            throw new BaseException("md5sumOfAsset(): open asset fail: " + assetFileName, e);
        }

        // The asset is streamed in 4096-byte blocks, so it is never held in memory whole; the
        // digest becomes 32 lowercase hex characters.
        final int block = 4096;
        try {
            byte[] buffer = new byte[block];
            while (true) {
                int count = is.read(buffer, 0, block);
                if (count < 0) {
                    break;
                }
                digest.update(buffer, 0, count);
            }
        } catch (IOException e) {
            throw new BaseException("md5sumOfAsset(): read asset fail: " + assetFileName, e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return FUN.bytesToHex(digest.digest());
    }

    /**
     * 注意非utf8或大于2G的文件可能产生异常
     */
    static public @NonNull
    String readStringFile(@NonNull File f) throws IOException {
        // The buffer size comes from f.length() cast to int, and the bytes are decoded with the
        // platform default charset.
        byte[] data = new byte[(int) f.length()];
        FileInputStream is = new FileInputStream(f);
        try {
            int len = is.read(data);
            return new String(data, 0, len);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static public void saveStringFile(@NonNull File f, @NonNull String str) throws IOException {
        // FileWriter replaces any existing content and encodes with the platform default charset.
        FileWriter fw = new FileWriter(f);
        try {
            fw.write(str);
        } finally {
            try {
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts bytes up to the first zero, bounded by both maxLen and the array length. A null array
     * gives 0, maxLen 10 on a 4-byte array with no zero gives 4, and a negative maxLen gives 0.
     */
    static public int strLen(@Nullable byte[] str, int maxLen) {
        if (str == null) {
            return 0;
        }
        maxLen = Math.min(maxLen, str.length);
        int len = 0;
        while (len < maxLen && str[len] != 0) {
            ++len;
        }
        return len;
    }

    /**
     * An existing target must be a writable directory and is emptied first; a missing one is
     * created. Extraction then resolves every entry path against the canonical target.
     */
    static public void unzipAsset(@NonNull AssetManager assetManager, @NonNull String assetFileName, @NonNull File targetDir, @Nullable UnzipHint hint) throws BaseException {
        // 判断权限
        if (targetDir.exists()) {
            if (!targetDir.isDirectory()) {
                throw new BaseException("unzipAsset fail: target isn't dir: " + targetDir.getAbsolutePath());
            }
            if (!targetDir.canWrite()) {
                throw new BaseException("unzipAsset fail: cannot write to target dir: " + targetDir.getAbsolutePath());
            }
            if (!deleteFilesInDir(targetDir)) {
                throw new BaseException("unzipAsset fail: delete old files fail: " + targetDir.getAbsolutePath());
            }
        }

        // 创建目录
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            throw new BaseException("unzipAsset fail: create target dir fail: " + targetDir.getAbsolutePath());
        }

        final File canonicalTargetDir;
        try {
            // The canonical form resolves ".." and symbolic links, so the prefix test below
            // compares real locations.
            canonicalTargetDir = targetDir.getCanonicalFile();
        } catch (IOException e) {
            throw new BaseException("unzipAsset fail: IOException " + e.getMessage());
        }

        // 打开文件
        InputStream is;
        try {
            is = assetManager.open(assetFileName);
        } catch (IOException e) {
            throw new BaseException("unzipAsset fail: open asset fail: " + assetFileName, e);
        }

        int totalSize = 0;
        try {
            // available() stands in for the asset size, so progress measures compressed input
            // consumed, not bytes written.
            totalSize = is.available();
        } catch (IOException e) {
            try {
                is.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            throw new BaseException("unzipAsset fail: IOException " + e.getMessage(), e);
        }

        ZipInputStream zin = new ZipInputStream(is);
        ZipEntry e;

        // 不断读取entry并保存到文件中
        try {
            while ((e = zin.getNextEntry()) != null) {
                if (e.isDirectory()) {
                    File f = new File(canonicalTargetDir, e.getName());
                    if (!f.exists()) {
                        if (!f.mkdirs()) {
                            throw new IOException("mkdirs fail: " + f.getAbsolutePath());
                        }
                    }
                } else {
                    File f = new File(canonicalTargetDir, e.getName());
                    // The check is made on the resolved path: an entry "../x" resolves outside the
                    // target and fails the prefix test. Appending the separator stops a sibling
                    // such as "dir2" from matching "dir".
                    String canonicalPath = f.getCanonicalPath();
                    // 防止解压到目标目录之外
                    if (!canonicalPath.startsWith(canonicalTargetDir.getAbsolutePath() + File.separator)) {
                        throw new IOException("extract out of bundle: " + e.getName());
                    }

                    File fd = f.getParentFile();
                    if (!fd.exists()) {
                        if (!fd.mkdirs()) {
                            throw new IOException("mkdirs fail: " + fd.getAbsolutePath());
                        }
                    }
                    _copyZipEntryToFile(zin, f);
                }
                // Progress is (totalSize - remaining) / totalSize; with a total of 1000 and 250
                // bytes left, it reports 0.75.
                if (hint != null)
                    hint.onProgress((float) (totalSize - is.available()) / totalSize);
            }
        } catch (IOException e1) {
            // Any I/O failure is wrapped in BaseException; files already extracted stay in the
            // target.
            throw new BaseException("unzipAsset fail: " + e1.getMessage(), e1);
        } finally {
            try {
                zin.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        if (hint != null)
            hint.onProgress(1f);
    }
}
