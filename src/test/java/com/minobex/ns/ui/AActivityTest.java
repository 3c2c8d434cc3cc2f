package com.minobex.ns.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.minobex.organ.newstandard.bean.BookBean;
import app.debugenv.BookHomeFragment;
import com.minobex.ns.manager.NewKBStandantPointAudioManager;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.ui.touch.NewTouchLearnFragment;
import com.minobex.ns.utils.RSAEncryptUtil;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.minobex.organ.newstandard.ui.AccountScreensTest;
import com.minobex.organ.newstandard.ui.MainActivity;
import com.minobex.ns.ui.study.core.utils.download.FormatUtils;
import com.minobex.ns.ui.study.core.widget.dialog.NewAppDownloadDialog;
import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xwidget.OnMultiClickListener;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdk.listener.OpenBookCallBackListenter;
import com.minobex.sdk.manager.NewStandantSdkForThirdManager;
import com.minobex.sdkns.R;
import com.minobex.ns.ui.study.ui.activity.DTDTActivity;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import standin.AccountHandler;
import standin.StandinServer;
import android.Manifest;
import android.app.Application;
import app.core.lib.common.sdk.init.SdkInitializer;
import app.widget.SafeClickListener;
import cn.alnora.soe.core.engine.impl.SOESTEngine;
import com.minobex.organ.newstandard.testsupport.FedAudio;
import com.minobex.organ.newstandard.testsupport.SoeGate;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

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
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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

    /** The sentences of the book, as its search file has them too. */
    static final Map<String, String> TEXTS = new HashMap<>();

    static {
        TEXTS.put("s1", "Hello, Tom.");
        TEXTS.put("s2", "Good morning.");
        TEXTS.put("s3", "This is my school bag.");
        TEXTS.put("s4", "It is red.");
    }

    private Activity host;
    private AActivity screen;

    @Before
    public void book() throws Exception {
        entry("kb1");
        json("kb1", "search.json", "[{\"pageName\":\"1\",\"textInfo\":[{\"cid\":\"s1\",\"text\":\"Hello, Tom.\"},{\"cid\":\"s2\",\"text\":\"Good morning.\"}]},"
                + "{\"pageName\":\"2\",\"textInfo\":[{\"cid\":\"s3\",\"text\":\"This is my school bag.\"},{\"cid\":\"s4\",\"text\":\"It is red.\"}]}]");
        // the first page's JSON came down with its module; the second's is on the backend only
        page("page1", "p1", true, "s1", "s2");
        page("page2", "p2", false, "s3", "s4");
        // the book's word module, downloaded with it
        File words = new File(DlManager.getInstance(RuntimeEnvironment.getApplication()).getDownLoadPath(), "kb1/wordModule/words.json");
        words.getParentFile().mkdirs();
        Files.write(words.toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        server.sdk().books(data.getRoot());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A book's entry in the SDK's list and its book.json (one module, m1, of two pages) on the backend. */
    private void entry(String id) throws Exception {
        write(id + "/book.json", "{\"group\":\"初中英语\",\"fileName\":\"" + id + "\",\"resName\":\"" + id + "\",\"showName\":\"七年级上册\","
                + "\"useOld\":false,\"secretKey\":\"" + SECRET + "\"}");
        json(id, "book.json", "{\"bookid\":\"" + id + "\",\"bookname\":\"七年级上册\",\"width\":1200,\"height\":800,"
                + "\"pages\":[{\"id\":\"p1\",\"jsonFile\":\"m1/page1.json\",\"moduleName\":\"m1\",\"catalogId\":\"c1\",\"pageName\":\"1\"},"
                + "{\"id\":\"p2\",\"jsonFile\":\"m1/page2.json\",\"moduleName\":\"m1\",\"catalogId\":\"c1\",\"pageName\":\"2\"}],"
                + "\"resobj\":{\"m1\":{\"index\":0,\"modulePath\":\"m1\",\"moduleWithVideoMessageDigest\":\"m1-v1\"}},"
                + "\"wordModuleMessageDigest\":\"w-v1\","
                + "\"catalog\":[{\"title\":\"Unit 1\",\"bookTagId\":\"c1\"}],"
                + "\"searchJsons\":[{\"searchJsonFile\":\"search.json\"}]}");
    }

    private void write(String path, String text) throws Exception {
        File f = new File(data.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON file of the book on the backend: its name hashed with the book's key, AES under name and key. */
    private File json(String dir, String name, String text) throws Exception {
        String hashed = ResUNZip.MD5(name, AES);
        File f = new File(data.getRoot(), dir + "/" + hashed);
        f.getParentFile().mkdirs();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ResUNZip.MD5(hashed + AES).substring(0, 16).getBytes(), "AES"),
                new IvParameterSpec(ResUNZip.AES_IV.getBytes()));
        Files.write(f.toPath(), cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return f;
    }

    /** The module's downloaded file at dir/name (name hashed with the book's key). */
    private static File local(String dir, String name) {
        File f = new File(DlManager.getInstance(RuntimeEnvironment.getApplication()).getDownLoadPath(),
                "kb1/m1/" + dir + "/" + ResUNZip.MD5(name, AES));
        f.getParentFile().mkdirs();
        return f;
    }

    /** A page: its JSON on the backend, one sentence region per cid side by side, its picture and audio downloaded. */
    private void page(String name, String id, boolean downloaded, String... cids) throws Exception {
        StringBuilder reads = new StringBuilder();
        for (int i = 0; i < cids.length; i++) {
            reads.append(i == 0 ? "" : ",").append("{\"cid\":\"").append(cids[i]).append("\",\"id\":\"").append(cids[i])
                    .append("\",\"type\":\"rect\",\"x\":").append(50 + 250 * i).append(",\"y\":100,\"width\":200,\"height\":100,")
                    .append("\"sr\":1,\"file\":\"audio/").append(cids[i]).append(".mp3\",\"enText\":\"").append(TEXTS.get(cids[i]))
                    .append("\",\"translate\":\"译").append(cids[i]).append("\"}");
            Files.write(local("audio", cids[i] + ".mp3").toPath(), cids[i].getBytes(StandardCharsets.UTF_8));
        }
        // the first page has its dictation game behind an icon
        String media = !downloaded ? "" : ",\"media\":[{\"cid\":\"g1\",\"type\":\"dynamicPicture\",\"parseType\":\"icon\",\"x\":600,\"y\":500,"
                + "\"width\":100,\"height\":100,\"items\":[{\"action\":\"DynamicPicture\",\"list\":[{\"file\":\"game/index.html\"}]}]}]";
        String page = "{\"id\":\"" + id + "\",\"pageFullName\":\"kb1_" + name + "\",\"catalogId\":\"c1\","
                + "\"background\":{\"file\":\"pic/" + name + ".png\",\"width\":1200,\"height\":800},\"clickRead\":[" + reads + "]" + media + "}";
        File remote = json("kb1/m1", name + ".json", page);
        if (downloaded) {
            Files.copy(remote.toPath(), new File(local("pic", "x").getParentFile().getParentFile(), remote.getName()).toPath());
        }
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/cover_land.png").toPath());
        String hashed = ResUNZip.MD5(name + ".png", AES);
        Files.write(local("pic", name + ".png").toPath(), ResUNZip.rc4Crypt(png, ResUNZip.initKey(hashed + AES)));
    }

    /**
     * The user holds the book with these rights on the account backend; the host app's home tab
     * hands them to the SDK as it does for the current book.
     */
    private void rights(int... goodsTypes) throws Exception {
        JSONObject book = server.books().grant(server.account().addUser("13800000001", "pass1234"), "kb1", "七年级上册",
                "2099-12-31 23:59:59", goodsTypes);
        new BookHomeFragment().configureRights(JSON.parseObject(book.toJSONString(), BookBean.class));
    }

    static DataSource audio(String cid) {
        return DataSource.toDataSource(local("audio", cid + ".mp3").getPath());
    }

    /** The SDK's init, passed by the test's own call, then the book opened from the host as the SDK does. */
    private void open(String channel, int regions, int... rights) throws Exception {
        NewStandantSdkForThirdManager sdk = NewStandantSdkForThirdManager.getInstance();
        sdk.initData(RuntimeEnvironment.getApplication(), "u1", "YOUR_APP_ID", "YOUR_APP_SECRET", channel, true, 0);
        waitFor("the refused init", () -> server.sdk().requests("/ucenter/api/v1/log/action.nse").size() == 1);
        UniNseSDK.getInstance().initSuccess(JSON.parseObject(
                "{\"userId\":\"9001\",\"ssoOpenid\":\"sso-9001\",\"token\":\"t-9001\",\"resId\":\"r1\",\"resKey\":\"k1\"}"));
        sdk.setHasInit(true);
        if (rights.length > 0) {
            rights(rights);
        }
        show("kb1", regions);
    }

    /** The book opened from the host as the SDK does, the user's study types open on the SDK backend. */
    private void show(String book, int regions) throws Exception {
        server.sdk().grant("9001", book);
        NewStandantSdkForThirdManager.getInstance().openAllSdkBook(host, book, new OpenBookCallBackListenter() {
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
        waitFor("the first page's regions", () -> page("p1") != null && page("p1").anchorImageView.getAnchorSize() == regions);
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

    private static void tap(NewTouchLearnFragment page, int region) {
        tap(page.anchorImageView, region);
    }

    @Test
    public void job24_theBookOpensOnItsPageATapPlaysItsRegionAndTheReadingModesRun() throws Exception {
        for (String cid : new String[]{"s1", "s2", "s3", "s4"}) {
            ShadowMediaPlayer.addMediaInfo(audio(cid), new ShadowMediaPlayer.MediaInfo(800, 0));
        }
        open("XINBIAOZHUNAPP", 2, 71, 72);
        assertEquals(0, screen.mViewPager.getCurrentItem());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_continue_read).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_re_read).getVisibility());
        NewTouchLearnFragment first = page("p1");
        tap(first, 1);
        assertTrue(first.audioLoader.getMediaPlayer().isPlaying());
        assertEquals(audio("s2"), shadowOf(first.audioLoader.getMediaPlayer()).getDataSource());

        // continuous reading: the page's sentences in order, then the next page's
        click(R.id.tit_continue_read);
        assertEquals(1, NewKBStandantPointAudioManager.getInstance().getStatus());
        assertEquals(audio("s1"), playing());
        assertTrue(playsNext(audio("s2")));
        // the page's last sentence read, the book turns to the next page and reads on
        assertTrue(playsNext(audio("s3")));
        assertEquals(1, screen.mViewPager.getCurrentItem());
        click(R.id.tit_continue_read);
        assertEquals(0, NewKBStandantPointAudioManager.getInstance().getStatus());

        // re-reading: the sentences from a tapped start to a tapped end, over and over
        screen.mViewPager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        click(R.id.tit_re_read);
        assertEquals(2, NewKBStandantPointAudioManager.getInstance().getStatus());
        tap(first, 0);
        tap(first, 1);
        assertTrue(playsNext(audio("s2")));
        assertTrue(playsNext(audio("s1")));
        assertTrue(playsNext(audio("s2")));
    }

    @Test
    public void withoutTheBooksReadRightTheToolsAndRegionsAreHidden() throws Exception {
        // the e-book's see right (71) only: the read right (72) is a purchase of its own
        open("XINBIAOZHUNAPP", 0, 71);
        assertEquals(0, screen.mViewPager.getCurrentItem());
        for (int id : new int[]{R.id.ll_gendu, R.id.ll_continue_read, R.id.ll_re_read, R.id.ll_translate, R.id.ll_setting}) {
            assertEquals(View.GONE, screen.findViewById(id).getVisibility());
        }
        // each container hides its button with it
        for (int id : new int[]{R.id.tit_gendu, R.id.tit_continue_read, R.id.tit_re_read, R.id.tit_translate, R.id.tit_setting}) {
            assertFalse(screen.findViewById(id).isShown());
        }
        assertTrue(page("p1").newPageJson.getClickRead().size() == 2);
    }

    @Test
    public void job19_theHomeTileDownloadsANewFormatBooksModuleArchiveWithProgressAndOpensTheBook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the book's audio and animation lists and its animation module's archive on the backend
        json("kb1", "walkman.json", "{\"walkmanZip\":\"walkman.zip\",\"walkmanFolder\":\"walkman\",\"catalog\":[]}");
        json("kb1", "watchvideo.json", "{\"watchvideoZip\":\"watchvideo.zip\",\"watchvideoFolder\":\"watchvideo\",\"catalog\":[]}");
        byte[] video = new byte[5000];
        new Random(3).nextBytes(video);
        File archive = new File(data.getRoot(), "kb1/watchvideo.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            out.putNextEntry(new ZipEntry("v1.mp4"));
            out.write(video);
        }
        // the user holds the book; the SDK's init passed by the test's own call before the home starts it
        AccountHandler.User user = server.account().addUser("13800000003", "Abc12345");
        AccountScreensTest.signIn("13800000003", "Abc12345");
        server.books().grant(user, "kb1", "七年级上册", "2099-12-31 23:59:59", 72);
        NewStandantSdkForThirdManager sdk = NewStandantSdkForThirdManager.getInstance();
        sdk.initData(app, UserManager.getInstance().getUser().getId() + "", "YOUR_APP_ID", "YOUR_APP_SECRET", "", false, 0);
        waitFor("the refused init", () -> server.sdk().requests("/ucenter/api/v1/log/action.nse").size() == 1);
        UniNseSDK.getInstance().initSuccess(JSON.parseObject("{\"userId\":\"9001\",\"token\":\"t-9001\",\"resId\":\"r1\",\"resKey\":\"k1\"}"));
        sdk.setHasInit(true);
        server.sdk().grant("9001", "kb1");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats(DlManager.getInstance().getDownLoadPath(), 1 << 20, 1 << 19, 1 << 19);
        SPUtils.save("homeGuide", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomBar.getBottomItem(1).performClick();
        BookHomeFragment home = (BookHomeFragment) main.pagerAdapter.getItem(1);
        waitFor("the book and the SDK's book list", () -> home.currentBook != null && UniNseSDK.getInstance().getNewBookList() != null);

        home.rlEBook.performClick();
        waitFor("the download prompt", () -> shownDialog() instanceof NewAppDownloadDialog);
        Dialog prompt = shownDialog();
        assertEquals("下载提示", ((TextView) prompt.findViewById(R.id.tv_tip)).getText().toString());
        waitFor("the archive's size", () -> UniNseSDK.getInstance().getModulelist().get(0).getSize() == archive.length());
        click(prompt, R.id.tv_download);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("暂停下载", ((TextView) progress.findViewById(R.id.btn_ok)).getText().toString());
        // the dialog closes once the archive is down; the module unpacks after
        File unpacked = new File(DlManager.getInstance().getDownLoadPath(), "kb1/watchvideo/v1.mp4");
        waitFor("the download and unzip", () -> !progress.isShowing() && unpacked.length() == video.length);
        assertEquals(FormatUtils.size2String(archive.length()), ((TextView) progress.findViewById(R.id.tv_total)).getText().toString());
        assertArrayEquals(video, Files.readAllBytes(unpacked.toPath()));

        // downloaded, the tile opens the book (a tap a second or more after the last)
        ((SafeClickListener) shadowOf(home.rlEBook).getOnClickListener()).lastClickTime = 0;
        home.rlEBook.performClick();
        Intent[] next = new Intent[1];
        waitFor("the study screen", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null
                && AActivity.class.getName().equals(next[0].getComponent().getClassName()));
    }

    @Test
    public void aSecondBookWhoseModuleIsNotOnTheDeviceYetFetchesAndUnpacksItsModuleAndWordArchivesAndPlays() throws Exception {
        // the device has room for the downloads
        ShadowStatFs.registerStats(DlManager.getInstance().getDownLoadPath(), 1 << 20, 1 << 19, 1 << 19);
        // book B on the backend: book A's pages and search file under its own entry, and the
        // module and word archives of the files host, made of book A's downloaded folders
        Path a = new File(data.getRoot(), "kb1").toPath();
        try (Stream<Path> files = Files.walk(a)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path to = new File(data.getRoot(), "kb2").toPath().resolve(a.relativize(f));
                Files.createDirectories(to.getParent());
                Files.copy(f, to);
            }
        }
        entry("kb2");
        File downloads = new File(DlManager.getInstance().getDownLoadPath());
        zip(new File(downloads, "kb1/m1"), new File(data.getRoot(), "kb2/m1_all.zip"));
        zip(new File(downloads, "kb1/wordModule"), new File(data.getRoot(), "kb2/wordModule.zip"));
        File b = new File(downloads, "kb2");
        DataSource s1 = DataSource.toDataSource(new File(b, "m1/audio/" + ResUNZip.MD5("s1.mp3", AES)).getPath());
        ShadowMediaPlayer.addMediaInfo(s1, new ShadowMediaPlayer.MediaInfo(800, 0));

        open("", 3);
        show("kb2", 3);
        assertTrue(server.sdk().requests("/digitalZipEncrypt/kb2/m1_all.zip").stream().anyMatch(r -> "GET".equals(r.method)));
        assertTrue(new File(b, "m1/" + ResUNZip.MD5("page1.json", AES)).isFile());
        waitFor("the word module", () -> new File(b, "wordModule/words.json").isFile());
        tap(page("p1"), 0);
        assertTrue(page("p1").audioLoader.getMediaPlayer().isPlaying());
        assertEquals(s1, shadowOf(page("p1").audioLoader.getMediaPlayer()).getDataSource());
    }

    /** A module's archive as the files host has it: the module folder's files, by their hashed names. */
    private static void zip(File dir, File to) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(to)); Stream<Path> files = Files.walk(dir.toPath())) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                out.putNextEntry(new ZipEntry(dir.toPath().relativize(p).toString()));
                out.write(Files.readAllBytes(p));
                out.closeEntry();
            }
        }
    }

    @Test
    public void job25_followReadScoresTheFedSentenceWithStarsAndTheSavedAttemptComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkInitializer.getInstance().init(app);
        waitFor("the refused SOE init", () -> !server.soe().received("/api/initialize/v2").isEmpty());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the screen asks for question type 4, here scheduled to the ST engine made with the test's credentials
        SoeGate.open(server, new SOESTEngine.Builder().setContext(app).setSecretId("st-key").setSecretKey("st-secret").build(), 4);
        open("", 3);

        click(R.id.tit_gendu);
        tap(page("p1"), 0);
        assertEquals(View.VISIBLE, screen.touchGenduView.getVisibility());
        assertEquals("Hello, Tom.", screen.mColorGenduTitleTv.getText().toString());
        waitFor("the sentence's history", () -> server.ebook().requests("/api/ebook/digital/follow_read/audio/query").size() == 1);
        assertEquals("s1", server.ebook().requests("/api/ebook/digital/follow_read/audio/query").get(0).params.get("resourceId"));

        FedAudio.speech();
        screen.mRecordIv.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(NewKBStandantPointAudioManager.getInstance().isRecording());
        Thread.sleep(1500);
        screen.mRecordIv2.performClick();
        waitFor("the saved attempt", () -> server.ebook().requests("/api/ebook/digital/follow_read/audio/save").size() == 1);
        StandinServer.Received saved = server.ebook().requests("/api/ebook/digital/follow_read/audio/save").get(0);
        assertEquals("s1", saved.params.get("resourceId"));
        assertEquals("kb1", saved.params.get("bookId"));
        int score = Integer.parseInt(saved.params.get("score"));
        assertTrue("a voiced reading scores " + score, score >= 60);
        int stars = score >= 80 ? 5 : 4;
        after(2000 + 100);
        assertEquals(View.VISIBLE, screen.starRv.getVisibility());
        assertEquals(stars, screen.genduStarAdapter.getItemCount());

        // closed and opened again on the sentence, the saved attempt comes back with its stars
        screen.mCloseIv.performClick();
        assertEquals(View.GONE, screen.touchGenduView.getVisibility());
        click(R.id.tit_gendu);
        screen.genduStarAdapter.setData(new java.util.ArrayList<>());
        tap(page("p1"), 0);
        waitFor("the attempt from the history", () -> screen.genduStarAdapter.getItemCount() == stars);
        assertEquals(View.VISIBLE, screen.starRv.getVisibility());
    }

    @Test
    public void job26_aStickyNoteSavedOnAPageListsAgainOnThatPage() throws Exception {
        open("", 3);
        // notes are turned on in the settings
        click(R.id.tit_setting);
        assertEquals(View.VISIBLE, screen.settingV.getVisibility());
        screen.tbBq.setChecked(true);
        ShadowLooper.idleMainLooper();
        screen.tvCancel.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, screen.mTip.getVisibility());

        click(R.id.tip);
        waitFor("the page's notes", () -> screen.bqTView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.mEditRl.getVisibility());
        screen.editText.setText("Remember: Tom says hello.");
        screen.okTv.performClick();
        waitFor("the saved note", () -> "添加便签成功".equals(ShadowToast.getTextOfLatestToast()));
        StandinServer.Received saved = server.ebook().requests("/api/ebook/digital/textbook/v1/label/upsert").get(0);
        assertEquals("Remember: Tom says hello.", saved.params.get("labelContent"));
        assertEquals("1", saved.params.get("pageId"));
        assertEquals("kb1", saved.params.get("bookId"));
        assertEquals("9001", saved.params.get("userId"));
        waitFor("the page's notes again", () -> screen.bqResultBean.getData().size() == 1);
        assertEquals(View.VISIBLE, screen.bqRedTip.getVisibility());

        // the next page has none; back on the first, the note lists again
        screen.mViewPager.setCurrentItem(1);
        waitFor("the second page without a note mark", () -> screen.bqRedTip.getVisibility() == View.GONE);
        screen.mViewPager.setCurrentItem(0);
        click(R.id.tip);
        waitFor("the note", () -> screen.bqTView.getVisibility() == View.VISIBLE && screen.mResultRl.getVisibility() == View.VISIBLE);
        assertEquals("Remember: Tom says hello.", screen.mContentTv.getText().toString());
    }

    @Test
    public void job27_searchFindsAWordOfTheBookAndJumpsToItsPage() throws Exception {
        open("", 3);
        click(R.id.x_search);
        assertEquals(View.VISIBLE, screen.searchView.getVisibility());
        screen.searchETView.setText("school");
        screen.searchTv.performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView results = screen.searchRv;
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
        results.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 800, 800);
        View row = results.getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.text_view)).getText().toString().contains("school"));
        row.findViewById(R.id.rl_item).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, screen.mViewPager.getCurrentItem());
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeSearchJumpsToTheBooksLastPageAndShowsIt() throws Exception {
        open("", 3);
        click(R.id.x_search);
        screen.searchETView.setText("school");
        screen.searchTv.performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView results = screen.searchRv;
        results.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 800, 800);
        results.getChildAt(0).findViewById(R.id.rl_item).performClick();
        ShadowLooper.idleMainLooper();
        // the second of the book's two pages is the one on screen, with its own sentences
        assertEquals(1, screen.mViewPager.getCurrentItem());
        waitFor("the second page's regions", () -> page("p2") != null && page("p2").anchorImageView.getAnchorSize() == 2);
        assertEquals("This is my school bag.", page("p2").newPageJson.getClickRead().get(0).getEnText());
    }

    @Test
    public void aWordsPlayIconWithoutItsAudioOnTheDeviceDoesNotKeepAnimating() throws Exception {
        // the first page also has a menu icon with the page's key words, "school" one of them; its
        // card is in the downloaded word module, its sound is not on the device
        String read = "{\"cid\":\"s1\",\"id\":\"s1\",\"type\":\"rect\",\"x\":50,\"y\":100,\"width\":200,\"height\":100,\"sr\":1,"
                + "\"file\":\"audio/s1.mp3\",\"enText\":\"Hello, Tom.\"}";
        File remote = json("kb1/m1", "page1.json", "{\"id\":\"p1\",\"pageFullName\":\"kb1_page1\",\"catalogId\":\"c1\","
                + "\"background\":{\"file\":\"pic/page1.png\",\"width\":1200,\"height\":800},\"clickRead\":[" + read + "],"
                + "\"menu\":[{\"cid\":\"menu1\",\"x\":900,\"y\":500,\"items\":[{\"action\":\"word2\",\"name\":\"重点词汇\","
                + "\"list\":[{\"pageId\":\"p1\",\"cid\":\"wordModule/school.json\",\"x\":300,\"y\":300,\"width\":200,\"height\":100}]}]}]}");
        Files.copy(remote.toPath(), new File(local("pic", "x").getParentFile().getParentFile(), remote.getName()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        File card = json("kb1/wordModule", "school.json", "{\"word\":\"school\",\"featureList\":[{\"feature\":\"n. \","
                + "\"ukPhoneticSign\":\"/skuːl/\",\"chExplain\":\"学校\",\"ukPhoneticAudio\":\"wordModule/audio/school.mp3\"}]}");
        File words = new File(DlManager.getInstance().getDownLoadPath(), "kb1/wordModule");
        Files.copy(card.toPath(), new File(words, card.getName()).toPath());
        open("", 2);

        // the guide gone through, the menu icon offers the key words, and a key word opens its card
        assertEquals(View.VISIBLE, screen.guideRv.getVisibility());
        for (int i = 0; i < 3; i++) {
            Thread.sleep(OnMultiClickListener.MIN_CLICK_DELAY_TIME);
            screen.guideIv.performClick();
        }
        assertEquals(View.GONE, screen.guideRv.getVisibility());
        tap(page("p1"), 1);
        RecyclerView items = (RecyclerView) shownDialog().findViewById(R.id.recyclerView);
        items.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 400, 400);
        items.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        waitFor("the key words", () -> "wordModule/school.json".equals(page("p1").anchorImageView.getAnchors().get(0).getCid()));
        tap(page("p1"), 0);
        assertEquals(View.VISIBLE, screen.wordRl.getVisibility());
        assertEquals("school", screen.titleTv.getText().toString());
        assertEquals(View.VISIBLE, screen.wordTitlePIv.getVisibility());

        Thread.sleep(OnMultiClickListener.MIN_CLICK_DELAY_TIME);
        screen.wordTitlePIv.performClick();
        after(5000);
        assertFalse(((AnimationDrawable) screen.wordTitlePIv.getDrawable()).isRunning());
    }

    @Test
    public void job28_theDictationIconOpensTheGameInItsWebPage() throws Exception {
        open("", 3);
        tap(page("p1"), 2);
        after(1800 + 100);
        Intent game = shadowOf(screen).getNextStartedActivity();
        assertEquals(DTDTActivity.class.getName(), game.getComponent().getClassName());
        String url = new File(DlManager.getInstance().getDownLoadPath(), "kb1/m1/game/index.html").getPath();
        assertEquals(url, game.getStringExtra("url"));
        DTDTActivity web = Robolectric.buildActivity(DTDTActivity.class, game).setup().get();
        assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lets the sounds play out: the main looper's clock moves on. */
    private static void after(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Lets the clock run on, a tenth of a second at a time, until the reading modes' player plays the file (5 s at most). */
    private static boolean playsNext(DataSource file) {
        for (int i = 0; i < 50; i++) {
            after(100);
            if (file.equals(playing())) {
                return true;
            }
        }
        return false;
    }

    /** The file the reading modes' player plays now. */
    private static DataSource playing() {
        android.media.MediaPlayer p = NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer();
        return p != null && p.isPlaying() ? shadowOf(p).getDataSource() : null;
    }
}
