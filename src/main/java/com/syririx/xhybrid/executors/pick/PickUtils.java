package com.syririx.xhybrid.executors.pick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.syririx.xhybrid.executors.oss.OssFileUtil;
import com.syririx.xhybrid.executors.oss.OssListener;
import com.syririx.xwidget.OnMultiClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera or picks one from the gallery for a page, and uploads it when
 * the result comes back.
 */
public class PickUtils {
    public static final int REQUEST_CAMERA = 0x1201;
    public static final int REQUEST_GALLERY = 0x1202;

    public static File cameraFile() {
        return new File(OssFileUtil.getHybridDir(), "camera.jpg");
    }

    public static void showCamera(Activity activity) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public static void showGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** Lets the user choose camera or gallery; cancelling runs onCancel. */
    public static void showDialog(Activity activity, OnMultiClickListener onCancel) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, (d, which) -> {
                    if (which == 0) {
                        showCamera(activity);
                    } else {
                        showGallery(activity);
                    }
                })
                .setNegativeButton("取消", (d, which) -> onCancel.onClick(new View(activity)))
                .show();
    }

    public static void onActivityResult(int resultCode, int requestCode, Intent data, OssListener listener) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onFailed("取消");
            return;
        }
        File file = cameraFile();
        if (requestCode == REQUEST_CAMERA) {
            Object picture = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
            if (!(picture instanceof Bitmap) || !OssFileUtil.saveBase64Bitmap((Bitmap) picture, file.getPath())) {
                listener.onFailed("拍照失败");
                return;
            }
        } else {
            if (data == null || data.getData() == null) {
                listener.onFailed("未选择图片");
                return;
            }
            file = new File(OssFileUtil.getHybridDir(), "gallery.jpg");
            if (!copy(data.getData(), file)) {
                listener.onFailed("读取图片失败");
                return;
            }
        }
        OssFileUtil.upload(file, listener);
    }

    private static boolean copy(Uri uri, File to) {
        try (InputStream in = com.blankj.utilcode.util.Utils.getApp().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
