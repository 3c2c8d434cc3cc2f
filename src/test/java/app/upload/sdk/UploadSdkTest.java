package app.upload.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.minobex.organ.newstandard.testsupport.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import app.upload.callback.UploadCallback;
import app.upload.impl.qiniu.QiniuUploader;
import app.upload.model.UpToken;
import app.upload.model.UploadParam;
import network.callback.ErrorCodeException;
import standin.StandinServer;

/** Job 43: files go up to Qiniu storage with tokens from the backend, and come back from the URL it gives. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadSdkTest extends AppTestBase {

    private static final class Result implements UploadCallback {
        volatile UpToken token;
        volatile Exception error;
        volatile int progress = -1;
        Runnable onProgress;

        @Override
        public void onProgress(int p) {
            progress = p;
            if (onProgress != null) {
                onProgress.run();
            }
        }

        @Override
        public void onSuccess(UpToken ret) {
            token = ret;
        }

        @Override
        public void onError(Exception ex) {
            error = ex;
        }

        boolean done() {
            return token != null || error != null;
        }
    }

    private static File recording(Application app, int bytes) throws Exception {
        byte[] data = new byte[bytes];
        new Random(7).nextBytes(data);
        System.arraycopy("RIFF".getBytes(), 0, data, 0, 4);
        File file = new File(app.getFilesDir(), "reading.wav");
        Files.write(file.toPath(), data);
        return file;
    }

    private static UploadParam param(File file, String type, String category) {
        UploadParam p = new UploadParam();
        p.filePath = file.getAbsolutePath();
        p.type = type;
        p.category = category;
        return p;
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) != -1) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void recordingAndCompressedPhotoUploadAndComeBackFromTheirUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File wav = recording(app, 300_000);
        Result audio = new Result();
        UploadSdk.getInstance(app).upload(param(wav, "audio", null), audio);
        waitFor("the recording upload", audio::done);
        assertNull(audio.error);
        assertEquals(100, audio.progress);
        assertArrayEquals(Files.readAllBytes(wav.toPath()), fetch(audio.token.domain + audio.token.fileKey));
        StandinServer.Received course = server.upload().tokenRequests().get(0);
        assertEquals("/apiv2/app/common/getCourseQiniuUpToken", course.path);
        assertEquals("reading.wav", course.params.get("fileName"));
        assertEquals("audio", course.params.get("type"));
        assertEquals("0", course.params.get("convert"));

        Bitmap bitmap = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(40, 120, 200));
        File photo = new File(app.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Result image = new Result();
        UploadSdk.getInstance(app).upload(param(photo, "image", "other"), image);
        waitFor("the photo upload", image::done);
        assertNull(image.error);
        assertEquals("GET", server.upload().tokenRequests().get(1).method);
        assertNotEquals(photo.getAbsolutePath(), image.token.filePath);
        assertTrue(image.token.fileKey, image.token.fileKey.startsWith(image.token.bucketName + "/") && image.token.fileKey.endsWith(".jpg"));
        byte[] served = fetch(image.token.domain + image.token.fileKey);
        assertArrayEquals(Files.readAllBytes(new File(image.token.filePath).toPath()), served);
        Bitmap back = BitmapFactory.decodeByteArray(served, 0, served.length);
        assertEquals(750, back.getWidth());
        assertEquals(500, back.getHeight());
        assertEquals(2, server.upload().storedCount());
    }

    @Test
    public void aForgedTokenIsRefusedAndACancelledUploadStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpToken forged = new UpToken();
        forged.upToken = "made-up";
        forged.bucketName = "ucontent";
        forged.domain = server.url() + "/cdn/ucontent/";
        forged.fileKey = "audio/forged.wav";
        UploadParam p = param(recording(app, 1000), "audio", null);
        p.token = forged;
        Result refused = new Result();
        UploadSdk.getInstance(app).upload(p, refused);
        waitFor("the refusal", refused::done);
        assertEquals(401, ((ErrorCodeException) refused.error).getErrorCode());
        assertEquals("bad token", refused.error.getMessage());
        assertEquals(1, server.upload().refused());

        QiniuUploader uploader = new QiniuUploader(app);
        Result cancelled = new Result();
        cancelled.onProgress = uploader::cancel;
        uploader.start(param(recording(app, 1_000_000), "audio", null), cancelled);
        waitFor("the upload to break off", () -> server.upload().aborted() == 1);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertTrue(cancelled.progress > 0 && cancelled.progress < 100);
        assertNull(cancelled.token);
        assertNull(cancelled.error);
        assertEquals(0, server.upload().storedCount());
    }

    @Test
    public void anUploadCancelledWhileItsTokenIsFetchedSendsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QiniuUploader uploader = new QiniuUploader(UploadSdk.getInstance(app).application);
        Result cancelled = new Result();
        uploader.start(param(recording(app, 1000), "audio", null), cancelled);
        uploader.cancel();
        waitFor("the token request", () -> server.upload().tokenRequests().size() == 1);
        for (int i = 0; i < 5; i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        assertNull(cancelled.token);
        assertNull(cancelled.error);
        assertEquals(0, server.upload().storedCount());
    }
}
