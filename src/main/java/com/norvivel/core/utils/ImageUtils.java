package com.norvivel.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageUtils {
    public static OkHttpClient client;

    public static Bitmap Bytes2Bimap(byte[] bytes) {
        return bytes == null || bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Downloads the picture at url to path, off the calling thread. */
    public static void saveImage(Context context, String url, String path) {
        saveImage(context, url, path, true, null);
    }

    /** Downloads the picture at url to path (again only if overwrite), then tells the callback. */
    public static void saveImage(Context context, final String url, final String path, final boolean overwrite,
                                 final SaveImageCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                if (overwrite || !file.exists()) {
                    if (!download(url, file)) {
                        return;
                    }
                }
                if (callback != null) {
                    callback.callback();
                }
            }
        }).start();
    }

    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    static boolean download(String url, File file) {
        try (Response response = client().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return false;
            }
            file.getParentFile().mkdirs();
            File tmp = new File(file.getPath() + ".part");
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                tmp.delete();
                throw e;
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
                return false;
            }
            return true;
        } catch (IOException e) {
            TLog.log("saveImage " + url + ": " + e);
            return false;
        }
    }
}
