/*
 * Turns captured image bytes into a portrait bitmap and crops a band across its middle. It then
 * Base64-encodes the crop and submits it for search through the activity's presenter, after first
 * showing a progress dialog.
 */
package callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import com.syririx.xwidget.utils.XDensityUtils;
import com.minobex.organ.newstandard.ui.CameraActivity;

import app.network.camera.core.impl.CameraContract;

public class PhotoCaptureCallback implements CameraContract.PhotoCallback {
    public final CameraActivity activity;

    public PhotoCaptureCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoCaptured(byte[] data) {
        activity.showProgressDialog();
        Bitmap bitmap1 = BitmapFactory.decodeByteArray(data, 0, data.length);
        Bitmap bitmap2;
        // Only landscape frames are rotated; a square or portrait frame is kept as it is.
        if (bitmap1.getWidth() > bitmap1.getHeight()) {
            // 顺时针旋转90度，确保图片是竖放的
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            bitmap2 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);
        } else {
            bitmap2 = bitmap1;
        }
        //计算裁剪区域
        int cropX = XDensityUtils.dp2px(25);
        // The band starts 60dp above the vertical center and is 75dp tall, with 25dp trimmed from
        // each side. At 3 px per dp on a 1080x1920 bitmap, that gives x=75, y=780, w=930, h=225.
        int cropY = bitmap2.getHeight() / 2 - XDensityUtils.dp2px(60);
        int cropW = bitmap2.getWidth() - XDensityUtils.dp2px(50);
        int cropH = XDensityUtils.dp2px(75);
        Bitmap bitmap3 = Bitmap.createBitmap(bitmap2, cropX, cropY, cropW, cropH, null, false);

        //特别注意：经过Bitmap.createBitmap方法处理后的bitmap1,bitmap2可能与bitmap3是同一个对象，如果bitmap1,bitmap2释放会导致bitmap3显示不出来；
        bitmap1.recycle();
        bitmap2.recycle();
        // Base64.DEFAULT inserts line breaks into the encoded text, and that text is what gets
        // sent.
        String baseImage = Base64.encodeToString(this.activity.compressToJpeg(bitmap3), Base64.DEFAULT);
        //发送ocr请求，识别图片
        this.activity.presenter.search(baseImage);
        //最后再回收bitmap3
        bitmap3.recycle();
    }
}
