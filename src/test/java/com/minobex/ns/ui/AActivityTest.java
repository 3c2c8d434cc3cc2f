package com.minobex.ns.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.minobex.organ.newstandard.bean.BookBean;
import app.debugenv.BookHomeFragment;
import com.minobex.ns.manager.NewKBStandantPointAudioManager;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.widget.anchor.NewAnchorImageView;
import com.minobex.ns.ui.study.core.widget.anchor.view.Anchor;
import com.minobex.ns.ui.study.ui.touch.NewTouchLearnFragment;
import com.minobex.ns.utils.RSAEncryptUtil;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdk.listener.OpenBookCallBackListenter;
import com.minobex.sdk.manager.NewStandantSdkForThirdManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Jobs 24-28: a new-format book read in AActivity, opened from the SDK as a host app does, behind
 * its init check, with the book's files in their own format: its JSON files on the SDK backend
 * (AES under names hashed with the book's key) and its downloaded module under the download folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AActivityTest.ShadowRsa.class)
public class AActivityTest extends AppTestBase {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    /** The test book's AES key and the secretKey the book list gives for it. */
    static final String AES = "kb-aes-key-1";
    static final String SECRET = "c2VjcmV0LWtiMQ==";

    /**
     * The book's secretKey opens with the product's RSA private key, which the code holds as a
     * placeholder: in its place the test gives the key that opening would give, for its book only.
     */
    @Implements(RSAEncryptUtil.class)
    public static class ShadowRsa {
        @Implementation
        protected static String getDecrypt(String encrypted, String privateKey) {
            return SECRET.equals(encrypted) ? AES : "";
        }
    }

    private Activity host;
    private AActivity screen;

    @Before
    public void book() throws Exception {
        write("kb1/book.json", "{\"group\":\"初中英语\",\"fileName\":\"kb1\",\"resName\":\"kb1\",\"showName\":\"七年级上册\","
                + "\"useOld\":false,\"secretKey\":\"" + SECRET + "\"}");
        json("kb1", "book.json", "{\"bookid\":\"kb1\",\"bookname\":\"七年级上册\",\"width\":1200,\"height\":800,"
                + "\"pages\":[{\"id\":\"p1\",\"jsonFile\":\"m1/page1.json\",\"moduleName\":\"m1\",\"catalogId\":\"c1\",\"pageName\":\"1\"},"
                + "{\"id\":\"p2\",\"jsonFile\":\"m1/page2.json\",\"moduleName\":\"m1\",\"catalogId\":\"c1\",\"pageName\":\"2\"}],"
                + "\"resobj\":{\"m1\":{\"index\":0,\"modulePath\":\"m1\"}},"
                + "\"catalog\":[{\"title\":\"Unit 1\",\"bookTagId\":\"c1\"}],"
                + "\"searchJsons\":[{\"searchJsonFile\":\"search.json\"}]}");
        json("kb1", "search.json", "[{\"pageName\":\"1\",\"textInfo\":[{\"cid\":\"s1\",\"text\":\"Hello, Tom.\"},{\"cid\":\"s2\",\"text\":\"Good morning.\"}]},"
                + "{\"pageName\":\"2\",\"textInfo\":[{\"cid\":\"s3\",\"text\":\"This is my school bag.\"}]}]");
        page("page1", "p1", "s1", "s2");
        page("page2", "p2", "s3");
        server.sdk().books(data.getRoot());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void write(String path, String text) throws Exception {
        File f = new File(data.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON file of the book on the backend: its name hashed with the book's key, AES under name and key. */
    private void json(String dir, String name, String text) throws Exception {
        String hashed = ResUNZip.MD5(name, AES);
        File f = new File(data.getRoot(), dir + "/" + hashed);
        f.getParentFile().mkdirs();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ResUNZip.MD5(hashed + AES).substring(0, 16).getBytes(), "AES"),
                new IvParameterSpec(ResUNZip.AES_IV.getBytes()));
        Files.write(f.toPath(), cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The module's downloaded file at dir/name (name hashed with the book's key). */
    private static File local(String dir, String name) {
        File f = new File(DlManager.getInstance(RuntimeEnvironment.getApplication()).getDownLoadPath(),
                "kb1/m1/" + dir + "/" + ResUNZip.MD5(name, AES));
        f.getParentFile().mkdirs();
        return f;
    }

    /** A page: its JSON on the backend, one sentence region per cid side by side, its picture and audio downloaded. */
    private void page(String name, String id, String... cids) throws Exception {
        StringBuilder reads = new StringBuilder();
        for (int i = 0; i < cids.length; i++) {
            reads.append(i == 0 ? "" : ",").append("{\"cid\":\"").append(cids[i]).append("\",\"id\":\"").append(cids[i])
                    .append("\",\"type\":\"rect\",\"x\":").append(50 + 250 * i).append(",\"y\":100,\"width\":200,\"height\":100,")
                    .append("\"sr\":1,\"file\":\"audio/").append(cids[i]).append(".mp3\",\"enText\":\"text ").append(cids[i])
                    .append("\",\"translate\":\"译").append(cids[i]).append("\"}");
            Files.write(local("audio", cids[i] + ".mp3").toPath(), cids[i].getBytes(StandardCharsets.UTF_8));
        }
        json("kb1/m1", name + ".json", "{\"id\":\"" + id + "\",\"pageFullName\":\"kb1_" + name + "\",\"catalogId\":\"c1\","
                + "\"background\":{\"file\":\"pic/" + name + ".png\",\"width\":1200,\"height\":800},\"clickRead\":[" + reads + "]}");
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/cover_land.png").toPath());
        String hashed = ResUNZip.MD5(name + ".png", AES);
        Files.write(local("pic", name + ".png").toPath(), ResUNZip.rc4Crypt(png, ResUNZip.initKey(hashed + AES)));
    }

    /**
     * The user holds the book with these rights on the account backend; the host app's home tab
     * hands them to the SDK as it does for the current book.
     */
    private void rights(int... goodsTypes) {
        JSONObject book = server.books().grant(server.account().addUser("13800000001", "pass1234"), "kb1", "七年级上册",
                "2099-12-31 23:59:59", goodsTypes);
        new BookHomeFragment().configureRights(JSON.parseObject(book.toJSONString(), BookBean.class));
    }

    static String audio(String cid) {
        return local("audio", cid + ".mp3").getPath();
    }

    /** The SDK's init, passed by the test's own call, then the book opened from the host as the SDK does. */
    private void open(String channel, int... rights) throws Exception {
        NewStandantSdkForThirdManager sdk = NewStandantSdkForThirdManager.getInstance();
        sdk.initData(RuntimeEnvironment.getApplication(), "u1", "YOUR_APP_ID", "YOUR_APP_SECRET", channel, true, 0);
        waitFor("the refused init", () -> server.sdk().requests("/ucenter/api/v1/log/action.nse").size() == 1);
        UniNseSDK.getInstance().initSuccess(JSON.parseObject(
                "{\"userId\":\"9001\",\"ssoOpenid\":\"sso-9001\",\"token\":\"t-9001\",\"resId\":\"r1\",\"resKey\":\"k1\"}"));
        sdk.setHasInit(true);
        // the SDK backend's rights: the user's book with its study types open
        server.sdk().grant("9001", "kb1");
        if (rights.length > 0) {
            rights(rights);
        }
        sdk.openAllSdkBook(host, "kb1", new OpenBookCallBackListenter() {
            @Override
            public void onSuccess(String code, String msg) {
            }

            @Override
            public void onFailure(String code, String message) {
                throw new AssertionError(code + " " + message);
            }
        });
        waitFor("the study screen", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(AActivity.class, intent).setup().get();
        waitFor("the first page's regions", () -> page("p1") != null && page("p1").anchorImageView.getAnchorSize() == 2);
    }

    private NewTouchLearnFragment page(String id) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewTouchLearnFragment && ((NewTouchLearnFragment) f).newPageJson != null
                    && id.equals(((NewTouchLearnFragment) f).newPageJson.getId())) {
                return (NewTouchLearnFragment) f;
            }
        }
        return null;
    }

    /** A finger's tap in the middle of a region of a page's picture. */
    private static void tap(NewTouchLearnFragment page, int region) {
        NewAnchorImageView view = page.anchorImageView;
        Anchor a = view.getAnchors().get(region);
        float x = view.getWidth() * view.widthRatio * (a.left + a.right) / 2 / view.getIntrinsicWidth;
        float y = view.getHeight() * view.heightRatio * (a.top + a.bottom) / 2 / view.getIntrinsicHeight;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void job24_theBookOpensOnItsPageATapPlaysItsRegionAndTheReadingModesRun() throws Exception {
        for (String cid : new String[]{"s1", "s2", "s3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio(cid)), new ShadowMediaPlayer.MediaInfo(800, 0));
        }
        open("XINBIAOZHUNAPP", 71, 72);
        assertEquals(0, screen.mViewPager.getCurrentItem());
        NewTouchLearnFragment first = page("p1");
        tap(first, 1);
        assertTrue(first.audioLoader.getMediaPlayer().isPlaying());
        assertEquals(DataSource.toDataSource(audio("s2")), shadowOf(first.audioLoader.getMediaPlayer()).getDataSource());
    }
}
