package com.minobex.organ.newstandard.base.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minobex.organ.newstandard.R;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.minobex.organ.newstandard.ui.SplashActivity;
import com.syririx.xbase.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.network.HostConfig;

/** Job 2: the splash's update check offers a newer version, downloads it and installs it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest extends AppTestBase {

    @Before
    public void agreedEarlier() {
        SPUtils.save(HostConfig.PRIVACY_KEY, HostConfig.privacyVersion);
        SPUtils.save(HostConfig.TEEN_KEY, HostConfig.privacyVersion);
    }

    private static byte[] apk() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[64]);
        }
        return bytes.toByteArray();
    }

    private static Dialog waitForDialog(String what) throws InterruptedException {
        waitFor(what, () -> shownDialog() != null);
        return shownDialog();
    }

    @Test
    public void forcedUpdateHasNoCloseAndInstallsTheDownload() throws Exception {
        server.update().publishApk("1.2.0", 120, apk(), "修复已知问题", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Dialog offer = waitForDialog("the update dialog");
        assertEquals("1.2.0", ((TextView) offer.findViewById(R.id.tv_version_update_hint_dialog)).getText().toString());
        assertEquals("修复已知问题", ((TextView) offer.findViewById(R.id.tv_content_update_hint_dialog)).getText().toString());
        assertEquals(View.GONE, offer.findViewById(R.id.iv_close_update_dialog).getVisibility());
        assertTrue(SPUtils.get("HasNewVersion", false));

        click(offer, R.id.btn_update_now);
        waitFor("the download to finish", () -> {
            Dialog d = shownDialog();
            return d != null && d.findViewById(R.id.btn_install_now) != null
                    && "安装".contentEquals(((Button) d.findViewById(R.id.btn_install_now)).getText());
        });
        click(shownDialog(), R.id.btn_install_now);

        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith(".apk"));
        assertTrue("the splash waits for the update", !splash.isFinishing());
    }

    @Test
    public void optionalUpdateCanBeClosedAndTheAppGoesOn() throws Exception {
        server.update().publish("1.0.1", 101, "https://cdn.example/app-1.0.1.apk", "小更新", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Dialog offer = waitForDialog("the update dialog");
        assertEquals(View.VISIBLE, offer.findViewById(R.id.iv_close_update_dialog).getVisibility());
        click(offer, R.id.iv_close_update_dialog);

        assertTrue(!offer.isShowing());
        waitFor("the splash to move on", splash::isFinishing);
    }

    @Test
    public void olderOrEqualPublishedVersionsAreNotOffered() throws Exception {
        server.update().publish("1.0.0", 100, "https://cdn.example/app-1.0.0.apk", "同版本", true);
        server.update().publish("0.9.9", 99, "https://cdn.example/app-0.9.9.apk", "旧版本", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        waitFor("the splash to move on", splash::isFinishing);
        assertTrue(!SPUtils.get("HasNewVersion", true));
        assertEquals("40", server.update().requests().get(0).params.get("appId"));
    }
}
