/*
 * Static file utilities: recursive deletion, zip extraction that refuses entries resolving outside
 * the target directory, stream and file reading, MD5 hashing, and name, extension and MIME
 * helpers. Cache and files directory lookups use the object from UploadSdk.getApplication(),
 * preferring external storage and falling back to internal. unzipEntries delegates its containment
 * test to isInsideDir, while getMimeType and encodeFileName build on getExtension's split at the
 * last dot. Several readers print I/O failures and return empty, null or partial results, while
 * the unzip methods and readAsset throw.
 */
package app.io;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.upload.sdk.UploadSdk;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileHelper {

    public static final String TAG = "a";

    /**
     * Children go first because File.delete fails on a non-empty directory; if listFiles gives
     * null or nothing, the directory itself is still attempted. A path that is neither file nor
     * directory, such as a missing one, is left untouched, and failures are only logged by
     * deleteFile.
     */
    public static void deleteRecursively(File file) {
        if (file.isFile()) {
            deleteFile(file);
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                for (File child : files) {
                    deleteRecursively(child);
                }
                deleteFile(file);
            } else {
                deleteFile(file);
            }
        }
    }

    public static void unzip(String fromPath, String targetPath) throws Exception {
        unzipEntries(fromPath, targetPath, false);
    }

    public static void unzipEntries(String fromPath, String toPath, boolean ignoreZipPath)
            throws Exception {
        // Both paths must be non-empty; the target is created if missing and its canonical path is
        // taken once as the reference for every entry's containment check.
        if (TextUtils.isEmpty(fromPath) || TextUtils.isEmpty(toPath)) {
            throw new Exception(" path is empty ");
        }
        File targetFile = new File(toPath);
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        String targetCanonicalPath = targetFile.getCanonicalPath();
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(fromPath));
        ZipEntry zipEntry;
        while ((zipEntry = inZip.getNextEntry()) != null) {
            String szName = zipEntry.getName();
            AppLogger.debug(TAG, "  file szName : " + szName);
            if (zipEntry.isDirectory()) {
                // Zip directory names end with a separator, so the last character is dropped:
                // "img/" becomes "img".
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(toPath + File.separator + szName);
                // An entry such as "../x" resolves outside the target and aborts the whole
                // extraction after closing the zip stream; entries already written stay on disk.
                if (!isInsideDir(targetCanonicalPath, folder)) {
                    inZip.close();
                    throw new Exception(" zip entry is outside of target dir : " + szName);
                }
                // With ignoreZipPath set, directory entries create nothing, since files are
                // flattened into the target root.
                if (!ignoreZipPath && !folder.exists()) {
                    folder.mkdirs();
                }
                AppLogger.debug(TAG, "  new  file dir  path : " + folder.getAbsolutePath());
            } else {
                // Flattening keeps only the base name, so "a/b/c.txt" is written as toPath/c.txt,
                // and two entries with the same base name end as one file holding the later
                // entry's content.
                if (ignoreZipPath) {
                    File file1 = new File(szName);
                    szName = file1.getName();
                }
                File file = new File(toPath + File.separator + szName);
                if (!isInsideDir(targetCanonicalPath, file)) {
                    inZip.close();
                    throw new Exception(" zip entry is outside of target dir : " + szName);
                }
                // Creates parents for entries whose directory entries were absent or skipped;
                // createNewFile does nothing for an existing file, which the FileOutputStream then
                // truncates.
                file.getParentFile().mkdirs();
                file.createNewFile();
                AppLogger.debug(TAG, "  new  file path : " + file.getAbsolutePath());
                FileOutputStream fos = new FileOutputStream(file);
                int len = 1024;
                byte[] buffer = new byte[len];
                int readLen = 0;
                // read returns -1 at the end of the current entry, not of the archive; closeEntry
                // then positions the stream for the next getNextEntry.
                while ((readLen = inZip.read(buffer, 0, len)) != -1) {
                    fos.write(buffer, 0, readLen);
                    fos.flush();
                }
                inZip.closeEntry();
                fos.close();
            }
        }
        inZip.close();
    }

    /**
     * A file counts as inside when its canonical path equals the directory's or starts with it
     * plus a separator; the separator stops "/data/out" from accepting "/data/output/x", and a
     * path already ending in one, such as the root, gets no second. Canonicalising resolves ".."
     * segments before comparing.
     */
    private static boolean isInsideDir(String dirCanonicalPath, File file) throws IOException {
        String fileCanonicalPath = file.getCanonicalPath();
        return fileCanonicalPath.equals(dirCanonicalPath)
                || fileCanonicalPath.startsWith(dirCanonicalPath.endsWith(File.separator)
                ? dirCanonicalPath : dirCanonicalPath + File.separator);
    }

    /**
     * Closes each non-null argument in order; a null array or null elements are skipped, and an
     * IOException from one is printed without stopping the rest.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * readLine drops line terminators, so lines are joined with nothing between them: "a\nb"
     * yields "ab". The reader uses the platform default charset, the stream is closed in every
     * case, and after an IOException the text read so far is returned.
     */
    public static String readToString(InputStream inputStream) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                stringBuilder.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }

    public static void deleteFile(File file) {
        boolean isDeleteed = file.delete();
        AppLogger.debug(TAG, " delete file is succeed : " + isDeleteed + " file path : " + file.getAbsolutePath());
    }

    public static Boolean isExternalStorageAvailable() {
        // True when external storage is mounted or when the primary external storage is not
        // removable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable();
    }

    public static String getCachePath(String fileName) {
        // Appends the name right after getCacheDirPath's trailing separator: "log.txt" becomes
        // "<cache root>/log.txt".
        return getCacheDirPath() + fileName;
    }

    /**
     * return eg: /storage/emulated/0/Android/data/{ApplicationId}/cache/
     */
    public static String getCacheDirPath() {
        return getCacheRoot() + File.separator;
    }

    /**
     * return eg: /storage/emulated/0/Android/data/{ApplicationId}/cache
     */
    public static String getCacheRoot() {
        // External cache is used only when isExternalStorageAvailable is true and
        // getExternalCacheDir is non-null; otherwise the internal cache directory, or an empty
        // string if that is null too.
        File root = null;
        if (isExternalStorageAvailable()) {
            root = UploadSdk.getApplication().getExternalCacheDir();
        }
        if (root == null) {
            root = UploadSdk.getApplication().getCacheDir();
        }
        return root != null ? root.getAbsolutePath() : "";
    }

    /**
     * return eg: /storage/emulated/0/Android/data/{ApplicationId}/files
     */
    public static String getFilesRoot() {
        // Same fallback order as getCacheRoot, using getExternalFilesDir(null) and getFilesDir.
        File root = null;
        if (isExternalStorageAvailable()) {
            root = UploadSdk.getApplication().getExternalFilesDir(null);
        }
        if (root == null) {
            root = UploadSdk.getApplication().getFilesDir();
        }
        return root != null ? root.getAbsolutePath() : "";
    }

    /**
     * Path of the given file name inside the files root.
     */
    public static String getFilesPath(String fileName) {
        return getFilesRoot() + File.separator + fileName;
    }

    /**
     * Method for returning file's extension. File name is given to this method as a parameter.
     *
     * @param fileName File name, whose extension is requested, as {@link String}
     * @return Extension of file, as {@link String}
     */
    public static String getExtension(String fileName) {
        // Starts as the whole input, so a name with no dot or ending in a dot comes back
        // unchanged: "archive" gives "archive", "file." gives "file.", "a.tar.gz" gives "gz"; null
        // and empty are returned as is.
        String extension = fileName;

        if (fileName != null && fileName.length() > 0) {
            int index = fileName.lastIndexOf('.');

            if (index > -1 && index < fileName.length() - 1) {
                extension = fileName.substring(index + 1);
            }
        }

        return extension;
    }


    /**
     * 输入文件的md5
     */
    public static String getFileMd5(File file) throws NoSuchAlgorithmException, IOException {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        // A null or missing file yields an empty string, as does an I/O failure while reading.
        if (file == null) {
            return "";
        }
        if (!file.exists()) {
            return "";
        }

        FileInputStream fileInputStream = null;

        try {
            fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = fileInputStream.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, length);
            }
            // Signum 1 reads the digest as a positive number; toString(16) drops leading zero
            // digits, so a digest starting with byte 0x0f gives 31 digits and the loop pads back
            // to 32.
            BigInteger bigInt = new BigInteger(1, messageDigest.digest());
            String md5 = bigInt.toString(16);
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
            return md5;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    public static String getMimeType(String path) {
        if (TextUtils.isEmpty(path)) {
            return "*/*";
        }
        String mimeType = null;
        File file = new File(path);
        String fileName = file.getName();
        String extension = getExtension(fileName);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
        if (!TextUtils.isEmpty(mimeType)) {
            return mimeType;
        }
        return "*/*";
    }

    /**
     * Method for returning file name without its extension. File name is given to this method as a parameter.
     *
     * @param fileName File name, whose extension is removed, as {@link String}
     * @return File name without extension, as {@link String}
     */
    public static String removeExtension(String fileName) {
        // Cuts at the last dot: "a.tar.gz" gives "a.tar", "file." gives "file", ".bashrc" gives an
        // empty string; names without a dot, null and empty are returned unchanged.
        String extension = fileName;

        if (fileName != null && fileName.length() > 0) {
            int index = fileName.lastIndexOf('.');

            if ((index > -1) && (index < fileName.length())) {
                extension = fileName.substring(0, index);
            }
        }

        return extension;
    }

    public static String getFilesDirPath() {
        // Always the internal files directory, unlike getFilesRoot, which prefers external
        // storage.
        return UploadSdk.getApplication().getFilesDir().getAbsolutePath();
    }

    public static String getMimeTypeFromUrl(String url) {
        String type = null;
        // Returns null when MimeTypeMap has no type for the URL's extension.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static String findFileInSubdirs(String folderPath, String fileName) {
        String resultPath = "";
        if (TextUtils.isEmpty(folderPath) || TextUtils.isEmpty(fileName)) {
            return resultPath;
        }
        File folder = new File(folderPath);
        if (!folder.exists()) {
            return resultPath;
        }
        // Checks only one level down, folderPath/<child>/fileName for each child; when several
        // match, the last in list() order wins, and list() promises no order. folderPath must be a
        // directory for list() to return an array.
        String[] list = folder.list();
        for (int i = 0; i < list.length; i++) {
            File file = new File(folderPath + File.separator + list[i], fileName);
            if (file.exists()) {
                resultPath = file.getAbsolutePath();
            }
        }
        return resultPath;
    }

    public static byte[] readAsset(Context context, String fileName) throws IOException {
        if (context == null || fileName == null) {
            return null;
        }
        final InputStream inputStream = context.getAssets().open(fileName);
        // The array is sized from available() and filled by one read call; a null context or name
        // gives null rather than an exception.
        final byte[] buffer = new byte[inputStream.available()];
        inputStream.read(buffer);
        inputStream.close();
        return buffer;
    }

    public static byte[] readFileBytes(File file) {

        if (!file.exists()) {
            return null;
        }
        byte[] buffer = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Sized from file.length() cast to int and filled by one read; a missing file or an
            // IOException gives null, and file must be non-null.
            buffer = new byte[(int) file.length()];
            fis.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer;
    }

    public static String encodeFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // An absolute path is reduced to its last segment first.
        if (fileName.startsWith("/")) {
            File file = new File(fileName);
            fileName = file.getName();
        }
        String extension = getExtension(fileName);
        String path = removeExtension(fileName);
        // The dot test is needed because getExtension and removeExtension both return a dotless
        // name unchanged, so "notes" would pass otherwise. Only the stem is percent-encoded: "my
        // report.pdf" becomes "my%20report.pdf", and ".bashrc", with an empty stem, gives null.
        if (fileName.indexOf('.') > -1 && !TextUtils.isEmpty(extension) && !TextUtils.isEmpty(path)) {
            String encodePath = Uri.encode(path);
            String encodInfo = encodePath + "." + extension;
            return encodInfo;
        }
        return null;
    }

}
