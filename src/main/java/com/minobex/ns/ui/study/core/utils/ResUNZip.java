/*
 * Unpacks zip archives into local folders and later finds and decrypts single resources inside
 * those folders. One unpack path runs every entry through an RC4-style keystream keyed by a pair
 * key plus the entry's base name; the other unpack paths copy bytes unchanged. Lookups turn a
 * logical key into an on-disk path by hashing each name part with a salted MD5 (hex). They then
 * either return that path or decrypt the file: byte resources go through the RC4 routines, and
 * text resources go through AES/CBC with a key taken from the hashed file name plus the pair key.
 * The pair key built by MAKEKEY feeds every hash and cipher key, so it must match the one the
 * files were written with. Unzip progress is reported through the nested IProgress interface.
 */
package com.minobex.ns.ui.study.core.utils;

import android.util.Log;

import com.minobex.ns.ui.study.core.utils.download.DlManager;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ResUNZip {
    /**
     * MAKEKEY places this between the two codes. Changing it changes every derived file name and
     * cipher key, so files already on disk would no longer be found or decrypted.
     */
    public static String SPLIT = "_";

    /**
     * Formats a/b as a percentage with two fraction digits, e.g. a=250 and b=1000 give "25.00%"
     * (the layout depends on the locale). The int arguments are the low 32 bits of each long. A b
     * of zero makes the float division yield infinity or NaN rather than throw.
     */
    public static void updateProgress(long a, long b, IProgress progress) {
        NumberFormat nt = NumberFormat.getPercentInstance();
        nt.setMinimumFractionDigits(2);
        progress.onProgress(nt.format((float) a / b), new Long(a).intValue(), new Long(b).intValue());
    }

    /**
     * Canonical paths resolve ".." and symbolic links. An entry "../x" under base "/d/a" resolves
     * to "/d/x", fails the prefix test and throws. Appending the separator to base stops a sibling
     * such as "/d/ab" from passing as inside "/d/a". The base directory itself is accepted.
     */
    private static void checkInsideDir(String baseDir, File destFile) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String dest = destFile.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!dest.equals(base) && !dest.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + destFile.getPath());
        }
    }

    /**
     * Extracts every entry under foldName/<zip name without extension> and RC4-decodes each file
     * body as it is written. The return value is the sum of the uncompressed entry sizes from
     * getZipSize, not a count of bytes written. Any IOException, including an entry that escapes
     * the target directory, aborts the loop and leaves earlier entries already on disk.
     */
    public static long unzip(String sourceZipPath, String foldName, boolean type, String fromPK, String toPK, IProgress progress)
            throws Exception {
        // The total is computed before the argument checks and serves only as the progress
        // denominator. It is 0 when the archive cannot be opened as a ZipFile.
        long allSize = getZipSize(sourceZipPath);
        String pk = MAKEKEY(fromPK, toPK);
        if (sourceZipPath == null || foldName == null || foldName.length() < 1 || sourceZipPath.length() < 1)
            throw new Exception();
        File source = new File(sourceZipPath);
        String filename = source.getName();
        // Strips the last extension, so "pack.zip" becomes "pack". A name with no dot makes
        // lastIndexOf return -1, and substring then throws StringIndexOutOfBoundsException.
        if (filename != null && filename.length() > 0) {
            filename = filename.substring(0, filename.lastIndexOf("."));
        }
        String destDir = foldName + File.separator + filename;
        File mkk = new File(destDir);
        if (!mkk.exists()) {
            mkk.mkdirs();
        }

        ZipFile zipFile = new ZipFile(source);

        Enumeration emu = zipFile.entries();
        long nowSize = 0;
        while (emu.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) emu.nextElement();
            InputStream is = zipFile.getInputStream(entry);

            String name = destDir + File.separator + entry.getName();

            File destFile = new File(name);
            // The check runs before anything for this entry is created, so no directory or file is
            // made outside destDir.
            checkInsideDir(destDir, destFile);
            if (entry.isDirectory()) {
                is.close();
                destFile.mkdirs();
                continue;
            }
            // createNewFile only guarantees the file exists. An existing file is still
            // overwritten, because FileOutputStream truncates it.
            if (!destFile.exists()) {
                File parentFile = destFile.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                destFile.createNewFile();
            }

            OutputStream os = new FileOutputStream(destFile);
            int len = 0;
            byte buffer[] = new byte[4096];
            byte tp[] = new byte[4096];
            byte[] passBox = null;
            int i = 0, j = 0;
            // Each file gets a fresh permutation keyed by pk plus the output file's base name, not
            // its path. Two entries with the same base name in different folders therefore share a
            // keystream, and renaming an entry changes the key. The indices i and j restart at 0
            // for every file.
            passBox = ResUNZip.initKey(pk + destFile.getName());

            // This is the RC4 output step done inline. For each byte it advances i, adds box[i] to
            // j, swaps the two cells, and XORs the data with box[box[i]+box[j]]. Because i, j and
            // the box persist across reads, the keystream runs on unbroken over the whole entry
            // however the reads are split.
            while ((len = is.read(buffer)) > 0) {
                for (int k = 0; k < len; k++) {
                    byte b = buffer[k];
                    i = (i + 1) & 0xFF;
                    j = (j + (passBox[i] & 0xFF)) & 0xFF;
                    byte swap = passBox[i];
                    passBox[i] = passBox[j];
                    passBox[j] = swap;
                    byte ret = passBox[((passBox[i] & 0xFF) + (passBox[j] & 0xFF)) & 0xFF];
                    tp[k] = (byte) (b ^ ret);
                }
                if (progress != null) {
                    nowSize += len;
                    // A report fires only when the running total, which spans all entries, is an
                    // exact multiple of 100. With full 4096-byte reads the totals go 4096, 8192
                    // and so on, and the first report comes at 102400 bytes, after 25 reads.
                    if (nowSize % 100 == 0) {
                        updateProgress(nowSize, allSize, progress);
                    }
                }
                os.write(tp, 0, len);
            }
            is.close();
            os.flush();
            os.close();
        }
        // Called once after the last entry. When an exception escapes the loop, no callback is
        // made.
        if (progress != null)
            progress.onDone();

        return allSize;
    }

    /**
     * Same as the six-argument form with type set to true, so every entry is RC4-decoded.
     */
    public static long unzip(String sourceZipPath, String foldName, String fromPK, String toPK, IProgress progress)
            throws Exception {
        return unzip(sourceZipPath, foldName, true, fromPK, toPK, progress);
    }

    /**
     * Copies entries unchanged to foldName/<entry name>. It also creates the directory named by
     * the zip path up to its first ".zip", e.g. "/sd/lesson.zip" gives "/sd/lesson". A path
     * without ".zip" makes indexOf return -1, and substring throws.
     */
    public static long newAppUnzip(String file, String foldName, boolean type, IProgress progress) throws Exception {
        long allSize = getZipSize(file);
        if (file == null || foldName == null || foldName.length() < 1 || file.length() < 1) {
            throw new Exception();
        }
        File source = new File(file);
        int i = file.indexOf(".zip");
        String destPash = file.substring(0, i);
        File f = new File(destPash);
        if (!f.exists()) {
            f.mkdirs();
        }

        ZipFile zipFile = new ZipFile(source);

        Enumeration emu = zipFile.entries();
        long nowSize = 0;
        while (emu.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) emu.nextElement();
            InputStream is = zipFile.getInputStream(entry);

            String name = foldName + File.separator + entry.getName();
            File destFile = new File(name);
            // Here the containment check runs against foldName itself, because entries are written
            // directly beneath it.
            checkInsideDir(foldName, destFile);
            // Directory entries create nothing. Folders appear only through parentFile.mkdirs for
            // the files inside them, so an empty directory in the archive produces no folder.
            if (entry.isDirectory()) {
                continue;
            } else {
                if (!destFile.exists()) {
                    File parentFile = destFile.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    destFile.createNewFile();
                }
            }

            Log.e("x123123", name);
            OutputStream os = new FileOutputStream(destFile);
            int len = 0;
            byte buffer[] = new byte[4096];
            byte tp[] = new byte[4096];
            // Copies the bytes unchanged into tp. The progress and write steps mirror the
            // decrypting unzip.
            while ((len = is.read(buffer)) > 0) {
                for (int k = 0; k < len; k++) {
                    tp[k] = buffer[k];
                }
                if (progress != null) {
                    nowSize += len;
                    if (nowSize % 100 == 0) {
                        updateProgress(nowSize, allSize, progress);
                    }
                }
                os.write(tp, 0, len);
            }
            is.close();
            os.flush();
            os.close();
        }
        if (progress != null)
            progress.onDone();

        return allSize;
    }

    public static long newUnzip(String file, String foldName, IProgress progress) throws Exception {
        return newAppUnzip(file, foldName, true, progress);
    }


    /**
     * Returns the whole file, RC4-decoded, as a byte[] typed as Object. A missing file throws
     * FileNotFoundException. Each 4096-byte read goes through rc4Crypt with the same box, which
     * that method permutes in place while restarting its indices at zero on every call. The output
     * therefore depends on the 4096-byte chunking, and on every read but the last filling the
     * buffer, so data must be encoded with the same layout.
     */
    public static Object decryptFileBytes(File source, String pk) throws IOException {
        byte[] passBox = null;
        passBox = ResUNZip.initKey(pk);

        FileInputStream inStream = new FileInputStream(source);

        BufferedInputStream bfi = new BufferedInputStream(inStream);

        byte[] buffer = new byte[1024 * 4];

        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int len = 0;

        while ((len = bfi.read(buffer)) != -1) {
            // rc4Crypt transforms the whole buffer, including stale bytes past len, so the box
            // advances by 4096 steps per call whatever len is. Only the first len bytes are kept.
            byte[] buffer2 = ResUNZip.rc4Crypt(buffer, passBox);
            bo.write(buffer2, 0, len);
        }
        bfi.close();
        bo.close();


        return bo.toByteArray();
    }

    /**
     * Maps a tag and a logical key to a resource. Byte resources (pages, images) come back as
     * RC4-decoded byte[]. Audio, video and network voice resources come back as a path String
     * whose existence is not checked. XML and JSON text comes back as an AES-decrypted String. An
     * unknown tag returns null. Every decryption key is the hashed on-disk file name plus pk, so
     * the hash here must reproduce the stored name exactly.
     */
    public static Object getRes(String sourcePath, String fromPK, String toPK, String fromEnType, String toEnType, String tag,
                                String key) throws Exception {
        String pk = MAKEKEY(fromPK, toPK);


        // Looks under the hashed "starter" folder first. If the file is missing, it retries with
        // "0_7/" replaced by "0_-3/" in sourcePath. That fallback is not checked for existence, so
        // a miss there throws FileNotFoundException from decryptFileBytes.
        if ("jh1starpage".equals(tag)) {
            String filename = MD5(key, pk);
            File file = new File(sourcePath, File.separator + MD5("starter", pk) + File.separator + filename);
            if (!file.exists()) {
                String ssp = sourcePath.replace("0_7/", "0_-3/");
                file = new File(ssp, File.separator + MD5("starter", pk) + File.separator + filename);
                return decryptFileBytes(file, filename + pk);
            }
            return decryptFileBytes(file, filename + pk);
        } else if ("page".equals(tag)) {
            String filename = MD5(key, pk);
            File file = new File(sourcePath, filename);
            return decryptFileBytes(file, filename + pk);
        } else if ("animdetailimg".equals(tag)) {
            String filename = key;
            String[] files = filename.split("/");
            File file = null;
            // A key "a/b/c" hashes each part into sourcePath/H(a)/H(b)/H(c). A two-part key "a/b"
            // instead hashes the whole key "a/b" as the file name under H(a)/H(b). Parts past the
            // third are ignored, and a key with no "/" throws ArrayIndexOutOfBoundsException at
            // files[1].
            if (files.length > 2) {
                filename = MD5(files[2], pk);
                file = new File(sourcePath, File.separator + MD5(files[0], pk) + File.separator + MD5(files[1], pk)
                        + File.separator + filename);
            } else {
                filename = MD5(filename, pk);
                file = new File(sourcePath, File.separator + MD5(files[0], pk) + File.separator + MD5(files[1], pk)
                        + File.separator + filename);
            }
            // Unlike "page", a missing animation image returns null instead of throwing.
            if (!file.exists()) {
                return null;
            }
            return decryptFileBytes(file, filename + pk);
        } else if ("animimg".equals(tag)) {
            String filename = MD5(key, pk);
            File file = new File(sourcePath, filename);
            if (!file.exists()) {
                return null;
            }
            return decryptFileBytes(file, filename + pk);
        } else if ("staraudio".equals(tag)) {
            String name = MD5(key, pk);
            return sourcePath + File.separator + MD5("starter", pk) + File.separator + name;
        } else if ("audio".equals(tag)) {
            String name = MD5(key, pk);
            return sourcePath + File.separator + name;
        } else if ("video".equals(tag)) {
            String name = MD5(key, pk);
            return sourcePath + File.separator + name;
        } else if ("starword".equals(tag)) {
            // The extension is appended before hashing, so key "apple" hashes "apple.xml". The AES
            // token is that hash plus pk, as in decryptAesFile.
            String fn = MD5(key + ".xml", pk);
            String path = sourcePath + File.separator + MD5("starter", pk) + File.separator + MD5("words", pk) + File.separator
                    + fn;
            return decryptAesFile(new File(path), fn + pk);
        } else if ("word".equals(tag)) {
            String fn = MD5(key + ".xml", pk);
            String path = sourcePath + File.separator + MD5("words", pk) + File.separator + fn;
            return decryptAesFile(new File(path), fn + pk);
        } else if ("starwordp".equals(tag)) {
            String filename = MD5(key + ".jpg", pk);
            return decryptFileBytes(
                    new File(sourcePath, MD5("starter", pk) + File.separator + MD5("words", pk) + File.separator + filename),
                    filename + pk);
        } else if ("wordp".equals(tag)) {
            String filename = MD5(key + ".jpg", pk);
            return decryptFileBytes(new File(sourcePath, MD5("words", pk) + File.separator + filename),
                    filename + pk);
        } else if ("starworda".equals(tag)) {
            String name = MD5(key + ".mp3", pk);
            return sourcePath + File.separator + MD5("starter", pk) + File.separator + MD5("words", pk) + File.separator + name;
        } else if ("worda".equals(tag)) {
            String name = MD5(key + ".mp3", pk);
            return sourcePath + File.separator + MD5("words", pk) + File.separator + name;
        } else if ("startrans".equals(tag)) {
            String tfn = MD5(key + ".json", pk);
            String path = sourcePath + File.separator + MD5("starter", pk) + File.separator + MD5("translate", pk) + File.separator
                    + tfn;
            return decryptAesFile(new File(path), tfn + pk);
        } else if ("trans".equals(tag)) {
            String tfn = MD5(key + ".json", pk);
            String path = sourcePath + File.separator + MD5("translate", pk) + File.separator + tfn;
            return decryptAesFile(new File(path), tfn + pk);
        } else if ("grammar".equals(tag)) {
            String fn = MD5(key + ".json", pk);
            String path = sourcePath + File.separator + MD5("grammar", pk) + File.separator + fn;
            return decryptAesFile(new File(path), fn + pk);
        } else if ("voicexml".equals(tag)) {
            // Needs a key of the form "dir/name.xml". The ".xml" is swapped for ".json" before
            // hashing, so "u1/a.xml" looks for H(u1)/H(a.json). A key with fewer than two parts
            // returns null, and parts past the second are ignored.
            String[] files = key.split("/");
            if (files == null || files.length <= 1) {
                return null;
            }
            String filter = files[1].replace(".xml", ".json");
            String filename = MD5(filter, pk);

            String path = sourcePath + File.separator + MD5(files[0], pk) + File.separator + MD5(filter, pk);
            return decryptAesFile(new File(path), filename + pk);
        } else if ("voicenet".equals(tag)) {
            // MD5Voice hashes every path segment separately, so "x/y.mp3" resolves to
            // sourcePath/H(x)/H(y.mp3).
            String filename = MD5Voice(key, pk);
            return new File(sourcePath, filename).getAbsolutePath();
        } else if ("voiceimg".equals(tag)) {
            String filename = MD5Voice(key, pk);
            File file = new File(sourcePath, filename);
            // file.getName() is the last hashed segment, so the RC4 key covers only the file's own
            // hashed name, not its folders.
            return decryptFileBytes(file, file.getName() + pk);
        } else if ("voiceaudio".equals(tag)) {
            String filename = MD5Voice(key, pk);
            return new File(sourcePath, filename).getAbsolutePath();
        } else if ("lrc".equals(tag)) {
            String filename = MD5(key, pk);
            String path = sourcePath + File.separator + filename;
            return decryptAesFile(new File(path), filename + pk);
        } else if ("lrcaudio".equals(tag)) {
            String filename = MD5Voice(key, pk);
            return new File(sourcePath, filename).getAbsolutePath();
        } else if ("starter".equals(tag)) {
            String fn = MD5(key, pk);
            String path = sourcePath + File.separator + MD5("starter", pk) + File.separator + fn;
            return decryptAesFile(new File(path), fn + pk);
        }
        return null;
    }

    /**
     * Reads AES-encrypted JSON from the hashed "wxjson" folder: key "k" resolves to
     * sourcePath/H(wxjson)/H(k.json). The second hash plus pk is the AES token.
     */
    public static Object getRes(String sourcePath, String fromPK, String toPK, String type, String key)
            throws Exception {
        String pk = MAKEKEY(fromPK, toPK);

        String filename = MD5("wxjson", pk);
        String filename2 = MD5(key + ".json", pk);
        return decryptAesFile(new File(sourcePath, filename + File.separator + filename2), filename2 + pk);
    }

    /**
     * Same lookup as the five-argument getRes, but inside the hashed "starter" folder.
     */
    public static Object getJH1StartRes(String sourcePath, String fromPK, String toPK, String type, String key) throws Exception {
        String pk = MAKEKEY(fromPK, toPK);

        String filename = MD5("wxjson", pk);
        String filename2 = MD5(key + ".json", pk);
        File source = new File(sourcePath + File.separator + MD5("starter", pk) + File.separator + filename + File.separator
                + filename2);
        return decryptAesFile(source, filename2 + pk);
    }

    /**
     * RC4 key scheduling: it starts from the identity box 0..255 and swaps each cell i with cell
     * j, where j accumulates the key byte and box[i]. A key "ab" feeds the bytes 'a','b','a','b',…
     * in turn. The key bytes come from the platform default charset, so non-ASCII keys depend on
     * it. An empty string returns null, and a null string throws at getBytes.
     */
    public static byte[] initKey(String aKey) {
        byte[] key = aKey.getBytes();
        byte[] mBox = new byte[256];
        for (int i = 0; i < 256; i++) {
            mBox[i] = (byte) i;
        }

        int i = 0, j = 0;
        if (key == null || key.length == 0) {
            return null;
        }

        for (i = 0; i < 256; i++) {
            j = (j + (key[i % key.length] & 0xFF) + (mBox[i] & 0xFF)) & 0xFF;
            byte swap = mBox[i];
            mBox[i] = mBox[j];
            mBox[j] = swap;
        }
        return mBox;
    }

    /**
     * Produces data XOR keystream and permutes Key in place. A later call with the same array
     * starts from the permuted box, but x and y always restart at 0. The result has the same
     * length as data, and an empty array returns an empty result without touching the box.
     */
    public static byte[] rc4Crypt(byte[] data, byte[] Key) {
        byte[] result = new byte[data.length];
        byte[] key = Key;
        int o = data.length;
        int x = 0, y = 0, t = 0;
        for (int i = 0; i < o; i++) {
            x = (x + 1) & 0xFF;
            y = (y + (key[x] & 0xFF)) & 0xFF;
            byte swap = key[x];
            key[x] = key[y];
            key[y] = swap;
            t = ((key[x] & 0xFF) + (key[y] & 0xFF)) & 0xFF;

            result[i] = (byte) (data[i] ^ key[t]);
        }
        return result;
    }

    /**
     * Decrypting unzip without progress callbacks; the size it computes is dropped.
     */
    public static void unzip(String sourceZipPath, String foldName, String fromPK, String toPK) throws Exception {
        unzip(sourceZipPath, foldName, true, fromPK, toPK, null);
    }


    /**
     * Adds each entry's uncompressed size. An entry whose size is unknown reports -1 and lowers
     * the sum. Returns 0 when the archive cannot be opened.
     */
    public static long getZipSize(String sourceZip) {
        ZipFile zipFile;
        try {
            zipFile = new ZipFile(sourceZip);
            long ssize = 0;
            for (Enumeration e = zipFile.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                ssize += entry.getSize();
            }
            return ssize;
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * True only when the file's CRC32 equals crcvalue. A null crcvalue throws
     * NullPointerException.
     */
    public static boolean runChecked(String filein, Long crcvalue) throws Exception {
        Long cval = runChecked(filein);
        return crcvalue.equals(cval) ? true : false;
    }

    /**
     * Reading through CheckedInputStream updates the CRC32 with every byte. The value can still be
     * read after close because it lives in the CRC32 object.
     */
    public static Long runChecked(String filein) throws Exception {
        File file = new File(filein);
        FileInputStream fis = new FileInputStream(file);
        CheckedInputStream cis = new CheckedInputStream(fis, new CRC32()); // 创建校验流
        byte[] buf = new byte[4096];
        // 读取文件内容
        while (cis.read(buf) != -1) {
        }
        // 获取校验值
        fis.close();
        cis.close();
        return cis.getChecksum().getValue();
    }


    /**
     * Joins the two codes with SPLIT, e.g. "en" and "zh" give "en_zh". Every hash and cipher key
     * downstream depends on this exact string.
     */
    public static String MAKEKEY(String keya, String keyb) {
        return keya + SPLIT + keyb;
    }

    /**
     * Mixed into every MD5 and NewMD5 result. Changing it renames all derived files and changes
     * all AES keys.
     */
    public static String SALT = "fhdafhsahfqewipuywirnk;2y304172489jQUHOIUY*(*&*^(GH:";

    /**
     * Hashes the name, then hashes the name plus SALT plus that first 32-character uppercase
     * digest. The result is always 32 uppercase hex characters.
     */
    public static String MD5(String fileName) {
        return em(fileName + SALT + em(fileName));
    }

    /**
     * The inner digest depends only on pk. For name "words" and pk "en_zh" the outer hash covers
     * "wordsen_zh" followed by SALT and em("en_zh"), so the same name gives different on-disk
     * names under different pair keys.
     */
    public static String MD5(String fileName, String pk) {
        return em(fileName + pk + SALT + em(pk));
    }

    /**
     * Hashes each "/"-separated segment and prefixes each with the separator, so "a/b.png" becomes
     * "/H(a)/H(b.png)". new File(parent, child) still resolves that leading separator under the
     * parent. An empty key yields "/" followed by the hash of "".
     */
    public static String MD5Voice(String fileName, String pk) {
        String[] files = fileName.split("/");
        String tn = "";
        for (int i = 0; i < files.length; i++) {
            tn += File.separator + MD5(files[i], pk);
        }
        return tn;
    }

    /**
     * Returns the MD5 of the UTF-8 bytes as 32 uppercase hex characters. The Java platform
     * requires both MD5 and UTF-8, so the catch branches leave digest null only in an environment
     * lacking them, and byte2hex would then throw NullPointerException.
     */
    public static String em(String val) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(val.getBytes("UTF-8"));
            digest = md.digest(); // 执行摘要
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return byte2hex(digest);
    }

    /**
     * Masks each byte to 0..255 and pads single digits, so 0x0A becomes "0a" and then "0A" after
     * the final uppercasing.
     */
    public static String byte2hex(byte[] bytes) {
        StringBuilder sign = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sign.append("0").append(hex);
            } else {
                sign.append(hex);
            }
        }
        return sign.toString().toUpperCase();
    }

    /**
     * These 16 ASCII characters give the 16-byte IV that AES/CBC requires. The same IV is used for
     * every file.
     */
    public static final String AES_IV = "ju98h37halu7hsos";

    /**
     * The AES-128 key is the first 16 hex characters of MD5(token), taken as 16 bytes. Decrypted
     * bytes are turned into text with the platform default charset. A wrong token usually surfaces
     * as BadPaddingException.
     */
    public static String decryptAesFile(File path, String token)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException, IOException {
        String ps = MD5(token).substring(0, 16);
        byte[] conentbyte = ResUNZip.getBytes(path.getAbsolutePath());
        byte[] keybyte = ps.getBytes();
        SecretKeySpec skey = new SecretKeySpec(keybyte, "AES");
        byte[] aesInitVector = AES_IV.getBytes();
        IvParameterSpec iv = new IvParameterSpec(aesInitVector);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skey, iv);
        // getBytes returns null for a missing or unreadable file, so this method returns an empty
        // string instead of throwing.
        if (conentbyte != null) {
            byte[] decryptedByte = cipher.doFinal(conentbyte);
            String decrypted = new String(decryptedByte);
            return decrypted;
        }
        return "";
    }

    /**
     * Reads the whole file into memory in 1000-byte steps. Any IOException, including a missing
     * file, is printed and yields null.
     */
    public static byte[] getBytes(String path) {
        try {
            File file = new File(path);
            FileInputStream fin = new FileInputStream(file);
            ByteArrayOutputStream stream = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = fin.read(b)) != -1)
                stream.write(b, 0, n);
            fin.close();
            stream.close();
            return stream.toByteArray();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like getRes, but pk is used as given, not built with MAKEKEY. For "page", sourcePath
     * is the file itself and the unhashed key plus pk is the RC4 key. For "voicexml", the path is
     * hashed segment by segment with MD5Voice, not the ".xml" to ".json" mapping getRes uses. An
     * unknown type returns null.
     */
    public static Object getKouNewRes(String sourcePath, String pk, String fromEnType, String toEnType,
                                      String type, String key) throws Exception {
        String filename;
        if ("page".equals(type)) {
            filename = key;
            return decryptFileBytes(new File(sourcePath), filename + pk);
        } else if ("audio".equals(type)) {
            filename = MD5(key, pk);
            return sourcePath + File.separator + filename;
        } else if ("video".equals(type)) {
            filename = MD5(key, pk);
            return sourcePath + File.separator + filename;
        } else if ("word".equals(type)) {
            filename = MD5(key + ".xml", pk);
            String path = sourcePath + File.separator + MD5("words", pk) + File.separator + filename;
            return decryptAesFile(new File(path), filename + pk);
        } else if ("wordp".equals(type)) {
            filename = MD5(key + ".jpg", pk);
            return decryptFileBytes(new File(sourcePath, MD5("words", pk) + File.separator + filename),
                    filename + pk);
        } else if ("worda".equals(type)) {
            filename = MD5(key + ".mp3", pk);
            return sourcePath + File.separator + MD5("words", pk) + File.separator + filename;
        } else if ("trans".equals(type)) {
            filename = MD5(key + ".json", pk);
            String path = sourcePath + File.separator + MD5("translate", pk) + File.separator + filename;
            return decryptAesFile(new File(path), filename + pk);
        } else if ("grammar".equals(type)) {
            filename = MD5(key + ".json", pk);
            String path = sourcePath + File.separator + MD5("grammar", pk) + File.separator + filename;
            return decryptAesFile(new File(path), filename + pk);
        } else if ("voicexml".equals(type)) {
            filename = MD5Voice(key, pk);
            File file = new File(sourcePath, filename);
            return decryptAesFile(file, file.getName() + pk);
        } else if ("voicenet".equals(type)) {
            filename = MD5Voice(key, pk);
            return new File(sourcePath, filename).getAbsolutePath();
        } else if ("voiceimg".equals(type)) {
            filename = MD5Voice(key, pk);
            File file = new File(sourcePath, filename);
            return decryptFileBytes(file, file.getName() + pk);
        } else if ("voiceaudio".equals(type)) {
            filename = MD5Voice(key, pk);
            return new File(sourcePath, filename).getAbsolutePath();
        } else if ("lrc".equals(type)) {
            filename = MD5(key, pk);
            String path = sourcePath + File.separator + filename;
            return decryptAesFile(new File(path), filename + pk);
        } else if ("lrcaudio".equals(type)) {
            filename = MD5Voice(key, pk);
            return new File(sourcePath, filename).getAbsolutePath();
        }
        return null;
    }

    /**
     * Returns null when the file is missing; otherwise returns the BouncyCastle AES decryption of
     * it.
     */
    public static Object getNesRes(String path, String key) throws Exception {
        File file = new File(path);
        if (file.exists()) {
            return newa(file, key);
        }
        return null;
    }

    /**
     * Reads the whole file as UTF-8 text in 1024-char steps.
     */
    public static String getLocalData(File file) throws IOException {
        char[] tmp = new char[1024];
        StringBuilder sb = new StringBuilder();
        InputStreamReader is = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
        int num;
        while ((num = is.read(tmp, 0, tmp.length)) > 0) {
            sb.append(new String(tmp, 0, num));
        }
        return sb.toString();
    }

    /**
     * Derives the key and IV exactly as decryptAesFile does, but uses the BouncyCastle provider
     * with PKCS7 padding, which is the same as PKCS5 for 16-byte AES blocks. addProvider returns
     * -1 without adding anything when the provider is already installed, so repeated calls don't
     * stack copies.
     */
    public static String newa(File path, String token) throws Exception {
        String ps = MD5(token).substring(0, 16);
        byte[] contentbyte = ResUNZip.getBytes(path.getAbsolutePath());
        byte[] keybyte = ps.getBytes();
        SecretKeySpec skey = new SecretKeySpec(keybyte, "AES");
        byte[] IV = AES_IV.getBytes();
        IvParameterSpec iv = new IvParameterSpec(IV);
        Cipher cipher;
        Security.addProvider(new BouncyCastleProvider());
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
        cipher.init(Cipher.DECRYPT_MODE, skey, iv);
        byte[] decryptedByte = cipher.doFinal(contentbyte);
        String decrypted = new String(decryptedByte);
        return decrypted;
    }

    /**
     * Same decryption as newa, applied to bytes already in memory instead of a file.
     */
    public static String newKoua(byte[] contentbyte, String token) throws Exception {
        String ps = MD5(token).substring(0, 16);
        byte[] keybyte = ps.getBytes();
        SecretKeySpec skey = new SecretKeySpec(keybyte, "AES");
        byte[] IV = AES_IV.getBytes();
        IvParameterSpec iv = new IvParameterSpec(IV);
        Cipher cipher;
        Security.addProvider(new BouncyCastleProvider());
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
        cipher.init(Cipher.DECRYPT_MODE, skey, iv);
        byte[] decryptedByte = cipher.doFinal(contentbyte);
        String decrypted = new String(decryptedByte);
        return decrypted;
    }

    /**
     * Same MD5 digest as em, but rendered in lowercase hex by newByte2Low.
     */
    public static String NewEm(String s) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes("UTF-8"));
            digest = md.digest(); // 执行摘要
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return newByte2Low(digest);
    }

    public static String newByte2Low(byte[] bytes) {
        StringBuilder sign = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sign.append("0").append(hex);
            } else {
                sign.append(hex);
            }
        }
        return sign.toString();
    }

    /**
     * The inner digest is lowercase, so the outer input differs from MD5(fileName)'s. The result
     * is a different hash, not merely a lowercase copy of MD5's.
     */
    public static String NewMD5(String fileName) {
        return NewEm(fileName + SALT + NewEm(fileName));
    }

    /**
     * The unzip methods call onProgress with the formatted percentage and the byte counts narrowed
     * to int, and call onDone once after the last entry.
     */
    public interface IProgress {
        public void onProgress(String txt1, int now, int all);

        public void onDone();

        public void onError(String msg);
    }

    /**
     * Reads four bytes big-endian: {0x00,0x00,0x01,0x02} gives 258. It needs at least four
     * elements, and a null element throws on unboxing.
     */
    public static int Byte2Int(Byte[] input) {

        int intValue;

        int intValue2 = (input[0] & 0xFF) << 24;

        int intValue3 = (input[1] & 0xFF) << 16;

        int intValue4 = (input[2] & 0xFF) << 8;

        int intValue5 = input[3] & 0xFF;

        intValue = ((intValue3 | intValue2) | intValue4) | intValue5;

        return intValue;

    }


    /**
     * int转byte数组
     */
    public static byte[] IntToByte(int n) {
        // Inverse of Byte2Int, most significant byte first: 258 gives {0,0,1,2}, and -1 gives four
        // 0xFF bytes.
        byte[] b = new byte[4];
        b[0] = (byte) (n >> 24 & 0xff);
        b[1] = (byte) (n >> 16 & 0xff);
        b[2] = (byte) (n >> 8 & 0xff);
        b[3] = (byte) (n & 0xff);
        return b;
    }


    /**
     * Forwards foldName, sourcePath and toPK with type true to the copying unzip below.
     */
    public static long newAppUnzip(String foldName, String sourcePath, String toPK, String fromEnType, String toEnType,
                                   IProgress progress) throws Exception {
        return newAppUnzip(foldName, sourcePath, toPK, true, progress);
    }

    /**
     * Copies entries unchanged into the download folder's foldName subfolder. sourcePath and toPK
     * must both be non-empty, or a bare Exception is thrown. A name without a dot still throws at
     * the substring call.
     */
    public static long newAppUnzip(String foldName, String sourcePath, String toPK, boolean type, IProgress progress)
            throws Exception {
        long allSize = getZipSize(sourcePath);
        if (sourcePath == null || toPK == null || toPK.length() < 1 || sourcePath.length() < 1) {
            throw new Exception();
        }
        File source = new File(sourcePath);
        String filename = source.getName();
        if (filename != null && filename.length() > 0) {
            filename = filename.substring(0, filename.lastIndexOf("."));
        }
        // The base folder comes from the DlManager singleton's getDownLoadPath, so the singleton
        // must be ready before this runs.
        String destDir = DlManager.getInstance().getDownLoadPath() + File.separator + foldName;
        File mkk = new File(destDir);
        if (!mkk.exists()) {
            mkk.mkdirs();
        }

        ZipFile zipFile = new ZipFile(source);

        Enumeration emu = zipFile.entries();
        long nowSize = 0;
        while (emu.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) emu.nextElement();
            InputStream is = zipFile.getInputStream(entry);

            String name = destDir + File.separator + entry.getName();

            File destFile = new File(name);
            checkInsideDir(destDir, destFile);
            if (entry.isDirectory()) {
                is.close();
                destFile.mkdirs();
                continue;
            }
            if (!destFile.exists()) {
                File parentFile = destFile.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                destFile.createNewFile();
            }
            OutputStream os = new FileOutputStream(destFile);
            int len = 0;
            byte buffer[] = new byte[4096];
            byte tp[] = new byte[4096];
            while ((len = is.read(buffer)) > 0) {
                for (int k = 0; k < len; k++) {
                    byte b = buffer[k];
                    tp[k] = b;
                }
                if (progress != null) {
                    nowSize += len;
                    if (nowSize % 100 == 0) {
                        updateProgress(nowSize, allSize, progress);
                    }
                }
                os.write(tp, 0, len);
            }
            is.close();
            os.flush();
            os.close();
        }
        if (progress != null)
            progress.onDone();
        return allSize;
    }

    //获取资源
    public static Object getKouNesRes(byte[] byteArray, String key) throws Exception {
        return newKoua(byteArray, key);
    }

    /**
     * The same lookup as getKouNewRes. It is synchronized on the class, so concurrent calls to
     * this method run one at a time, while the other static methods are not locked.
     */
    public static synchronized Object getNewRes(String sourcePath, String pk, String fromEnType, String toEnType,
                                                String type, String key) throws Exception {
        String filename;
        if ("page".equals(type)) {
            filename = key;
            return decryptFileBytes(new File(sourcePath), filename + pk);
        } else if ("audio".equals(type)) {
            filename = MD5(key, pk);
            return sourcePath + File.separator + filename;
        } else if ("video".equals(type)) {
            filename = MD5(key, pk);
            return sourcePath + File.separator + filename;
        } else if ("word".equals(type)) {
            filename = MD5(key + ".xml", pk);
            String path = sourcePath + File.separator + MD5("words", pk) + File.separator + filename;
            return decryptAesFile(new File(path), filename + pk);
        } else if ("wordp".equals(type)) {
            filename = MD5(key + ".jpg", pk);
            return decryptFileBytes(new File(sourcePath, MD5("words", pk) + File.separator + filename),
                    filename + pk);
        } else if ("worda".equals(type)) {
            filename = MD5(key + ".mp3", pk);
            return sourcePath + File.separator + MD5("words", pk) + File.separator + filename;
        } else if ("trans".equals(type)) {
            filename = MD5(key + ".json", pk);
            String path = sourcePath + File.separator + MD5("translate", pk) + File.separator + filename;
            return decryptAesFile(new File(path), filename + pk);
        } else if ("grammar".equals(type)) {
            filename = MD5(key + ".json", pk);
            String path = sourcePath + File.separator + MD5("grammar", pk) + File.separator + filename;
            return decryptAesFile(new File(path), filename + pk);
        } else if ("voicexml".equals(type)) {
            filename = MD5Voice(key, pk);
            File file = new File(sourcePath, filename);
            return decryptAesFile(file, file.getName() + pk);
        } else if ("voicenet".equals(type)) {
            filename = MD5Voice(key, pk);
            return new File(sourcePath, filename).getAbsolutePath();
        } else if ("voiceimg".equals(type)) {
            filename = MD5Voice(key, pk);
            File file = new File(sourcePath, filename);
            return decryptFileBytes(file, file.getName() + pk);
        } else if ("voiceaudio".equals(type)) {
            filename = MD5Voice(key, pk);
            return new File(sourcePath, filename).getAbsolutePath();
        } else if ("lrc".equals(type)) {
            filename = MD5(key, pk);
            String path = sourcePath + File.separator + filename;
            return decryptAesFile(new File(path), filename + pk);
        } else if ("lrcaudio".equals(type)) {
            filename = MD5Voice(key, pk);
            return new File(sourcePath, filename).getAbsolutePath();
        }
        return null;
    }
}
