package com.minobex.ns.ui.study.core.utils.download;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import com.minobex.organ.newstandard.testsupport.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The download managers' unzip step (jobs 19, 36): a damaged archive. */
@RunWith(RobolectricTestRunner.class)
public class UnzipTaskTest extends AppTestBase {

    @Test
    public void aDamagedArchiveIsReportedOnceAsAnErrorOnTheUiThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File zip = new File(app.getCacheDir(), "module1.zip");
        Files.write(zip.toPath(), "cut off".getBytes());
        List<String> events = new CopyOnWriteArrayList<>();
        UnzipTask.UnzipCallback callback = new UnzipTask.UnzipCallback() {
            @Override
            public void success(long totalBytes) {
                events.add("success");
            }

            @Override
            public void error(String error) {
                events.add(Looper.myLooper() == Looper.getMainLooper() ? "error" : "error off the UI thread");
            }

            @Override
            public void progress(String progress, int currentsize, int totalsize) {
            }
        };

        new NewUnZipTask(app, zip.getPath(), app.getFilesDir().getPath(), callback).execute();
        waitFor("the new format's unzip", () -> !events.isEmpty());
        new UnzipTask(app, zip.getPath(), app.getFilesDir().getPath(), callback).execute();
        waitFor("the old format's unzip", () -> events.size() > 1);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals("[error, error]", events.toString());
    }
}
