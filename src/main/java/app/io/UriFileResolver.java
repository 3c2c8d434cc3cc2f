/*
 * Turns a Uri, or a string parsed as one, into a File: scheme-less and non-content Uris map
 * straight to their path, while content Uris are copied through the ContentResolver into the
 * external cache directory and the copy is returned. Null means no path, no query row, or a failed
 * copy.
 */
package app.io;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.FileUtils;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UriFileResolver {

    public static File resolveFile(Context context, Uri pickFileUri) {
        File dest = null;
        if (pickFileUri != null && pickFileUri.getPath() != null) {
            // A Uri with no scheme, as Uri.parse gives for a plain path like "/sdcard/a.txt", is
            // used as a file path.
            if (pickFileUri.getScheme() == null) {
                File source = new File(pickFileUri.getPath());
                dest = source;
            } else if (pickFileUri.getScheme().equals("content")) {

                ContentResolver contentResolver = context.getContentResolver();

                // query may return null, so it is checked before moveToFirst.
                Cursor returnCursor = contentResolver.query(pickFileUri, null, null, null, null);

                if (returnCursor != null && returnCursor.moveToFirst()) {

                    String nameCol = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    if (nameCol != null) {
                        // Only the display name's last segment is kept, so separators in it cannot
                        // place the copy outside the cache directory.
                        nameCol = new File(nameCol).getName();
                    }

                    try {
                        InputStream inputStream = contentResolver.openInputStream(pickFileUri);

                        // copy the content into a uniquely named file in the external cache dir
                        File cacheFile = new File(context.getExternalCacheDir().getAbsolutePath(), System.currentTimeMillis() + Math.round((Math.random() + 1) * 1000) + nameCol);

                        // The prefix is a sum, not two joined numbers: the random part lies in
                        // 1000..2000 and is added to the clock, so clock 5000 plus 1500 names the
                        // copy "6500photo.jpg".
                        FileOutputStream fos = new FileOutputStream(cacheFile);

                        // android.os.FileUtils.copy requires API level 29; an IOException here or
                        // on open leaves dest null.
                        FileUtils.copy(inputStream, fos);

                        fos.close();
                        inputStream.close();
                        dest = cacheFile;
                    }catch (IOException e){
                        e.printStackTrace();
                    }


                }


            } else {

                // Other schemes, such as "file", also use only the Uri's path component.
                File source = new File(pickFileUri.getPath());
                dest = source;
            }
        }
        return dest;
    }
    public static File resolveFilePath(Context context, String path){
        Uri uri = Uri.parse(path);
        return resolveFile(context, uri);
    }

}
