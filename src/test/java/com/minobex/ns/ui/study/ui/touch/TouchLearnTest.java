package com.minobex.ns.ui.study.ui.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.manager.NewStandantPointAudioManager;
import com.minobex.ns.model.study.BookModuleStateEnum;
import com.minobex.ns.ui.SimpleNoActionBarTouchLearnActivity;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.widget.anchor.NewAnchorImageView;
import com.minobex.ns.ui.study.core.widget.dialog.PayTIpDialog;
import com.minobex.ns.ui.study.core.widget.dialog.TouchReadSettingDialog;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.minobex.organ.newstandard.ui.AccountScreensTest;
import com.minobex.organ.newstandard.ui.MainActivity;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdk.listener.InitAndOpenBookListener;
import com.minobex.sdk.manager.NewStandantSdkForThirdManager;
import com.minobex.sdkns.R;
import com.norvivel.core.base.BaseApplication;
import com.suke.widget.SwitchButton;
import com.syririx.xbase.mvp.utils.XActivityStack;
import com.syririx.xwidget.OnMultiClickListener;
import com.syririx.xbase.utils.SPUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.debugenv.BookHomeFragment;
import standin.AccountHandler;

/**
 * Job 23: point-reading an old-format book, behind the SDK's init check, opened from a host app or
 * from the home tab; the stand-in serves the book in its own format (its units' archives under
 * ResUNZip's names and encryption under the SDK's resource key) and the app downloads it.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchLearnTest extends AppTestBase {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    /** The book files' key: the SDK's resource id and key, as the init gives them. */
    private static final String PK = "r1_k1";

    private Activity host;
    private final Map<String, String> sorted = new HashMap<>();

    @Before
    public void book() throws Exception {
        write("book1/book.json", "{\"group\":\"小学英语\",\"fileName\":\"book1\",\"showName\":\"一年级上册\",\"useOld\":true}");
        String zips = server.url() + "/ucenter/obs/book1/";
        write("book1/book/config.nse", "{\"bookid\":\"book1\",\"bookname\":\"一年级上册\",\"width\":1200,\"height\":800,"
                + "\"coverpages\":0,\"contentpages\":6,\"totalpages\":6,\"resmobj\":\"0_1|1_2\",\"moduleobj\":\"1,2,Unit1|3,6,Unit2\","
                + "\"resobj\":{\"0_1\":{\"index\":0,\"path\":\"" + zips + "0_1.zip\",\"ver\":1},"
                + "\"1_2\":{\"index\":1,\"path\":\"" + zips + "1_2.zip\",\"ver\":1}},\"audioresobj\":[]}");
        // the units as the catalogue lists them (hasLine false: a unit's title; pNumber: its first page, after the covers)
        write("book1/book/catalog.nse", "[{\"title\":\"Unit1\",\"pNumber\":0,\"hasLine\":false},"
                + "{\"title\":\"Unit2\",\"pNumber\":2,\"hasLine\":false}]");
        // each unit's archive: its pages' sentences, pictures and configs, under ResUNZip's names and encryption
        unit("0_1", "page001:s1,s2", "page002:s3");
        unit("1_2", "page003:s4", "page004:s5", "page005:s6", "page006:s7");
        // the edition's reading order (its ClickReadSort archive): one file per page, more than ten
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data.getRoot(), "book1/book1ClickReadSort.zip")))) {
            for (int i = 1; i <= 11; i++) {
                String no = String.format("page%03d", i);
                zip.putNextEntry(new ZipEntry("book1ClickReadSort/" + no + ".json"));
                zip.write(("{\"srClickRead\":" + sorted.getOrDefault(no, "[]") + "}").getBytes(StandardCharsets.UTF_8));
            }
        }
        server.sdk().books(data.getRoot());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        NewStandantSdkForThirdManager sdk = NewStandantSdkForThirdManager.getInstance();
        sdk.initData(RuntimeEnvironment.getApplication(), "u1", "YOUR_APP_ID", "YOUR_APP_SECRET", "XINBIAOZHUNAPP", true, 0);
        waitFor("the refused init", () -> server.sdk().requests("/ucenter/api/v1/log/action.nse").size() == 1);
        passInit();
        // the study types open to this user, no book bought (the stand-in sells nothing by itself)
        server.sdk().grantStudyTypes("9001");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats(DlManager.getInstance(RuntimeEnvironment.getApplication()).getDownLoadPath(), 1 << 20, 1 << 19, 1 << 19);
    }

    /** The test's own call in place of the SDK's licence check: the state a passed init leaves. */
    private static void passInit() {
        UniNseSDK.getInstance().initSuccess(JSON.parseObject(
                "{\"userId\":\"9001\",\"ssoOpenid\":\"sso-9001\",\"token\":\"t-9001\",\"resId\":\"r1\",\"resKey\":\"k1\"}"));
        NewStandantSdkForThirdManager.getInstance().setHasInit(true);
    }

    private void write(String path, String text) throws Exception {
        File f = new File(data.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A unit's archive with its pages ("page001:s1,s2": one sentence region per cid, side by side), each
     * entry encrypted with the key and its name; each page's config and picture are also online, as the backend has them.
     */
    private void unit(String zipTag, String... pages) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data.getRoot(), "book1/" + zipTag + ".zip")))) {
            byte[] png = Files.readAllBytes(new File("src/main/res/drawable/cover_land.png").toPath());
            String bg = ResUNZip.MD5("bg.png", PK);
            entry(zip, bg, ResUNZip.rc4Crypt(png, ResUNZip.initKey(bg + PK)));
            for (String page : pages) {
                String pageNo = page.split(":")[0];
                String[] cids = page.split(":")[1].split(",");
                StringBuilder translate = new StringBuilder();
                StringBuilder sr = new StringBuilder();
                for (int i = 0; i < cids.length; i++) {
                    String sep = i == 0 ? "" : ",";
                    translate.append(sep).append("{\"cid\":\"").append(cids[i]).append("\",\"isCR\":1,\"x\":").append(50 + 250 * i)
                            .append(",\"y\":100,\"width\":200,\"height\":100,\"translate\":\"译").append(cids[i]).append("\"}");
                    sr.append(sep).append("{\"audio\":\"").append(cids[i]).append(".mp3\",\"point\":\"").append(50 + 250 * i)
                            .append(",100,200,100\",\"x\":").append(50 + 250 * i)
                            .append(",\"y\":100,\"width\":200,\"height\":100,\"translate\":\"译").append(cids[i]).append("\"}");
                    entry(zip, ResUNZip.MD5(cids[i] + ".mp3", PK), cids[i].getBytes(StandardCharsets.UTF_8));
                }
                sorted.put(pageNo, "[" + sr + "]");
                String config = "{\"background\":[{\"file\":\"bg.png\"}],\"translate\":[" + translate + "],\"srClickRead\":[" + sr + "]}";
                write("book1/" + pageNo + "/page.nse", config);
                Files.write(new File(data.newFolder("book1", "page", pageNo), "bg.png").toPath(), png);
                String json = ResUNZip.MD5(pageNo + ".json", PK);
                entry(zip, ResUNZip.MD5("wxjson", PK) + "/" + json, aes(config, json + PK));
            }
        }
    }

    /** An archive entry as the unzip decrypts it (RC4 under the key and the file's name). */
    private static void entry(ZipOutputStream zip, String name, byte[] content) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(ResUNZip.rc4Crypt(content, ResUNZip.initKey(PK + name.substring(name.lastIndexOf('/') + 1))));
    }

    private static byte[] aes(String text, String token) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ResUNZip.MD5(token).substring(0, 16).getBytes(), "AES"),
                new IvParameterSpec(ResUNZip.AES_IV.getBytes()));
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    private TouchLearnViewPageFragment pager;
    private ActivityController<SimpleNoActionBarTouchLearnActivity> screen;
    private MainActivity main;

    /** Opens the book from the SDK as a host app does. */
    private void open() throws Exception {
        NewStandantSdkForThirdManager.getInstance().openDianDuBook(host, "book1", new InitAndOpenBookListener() {
            @Override
            public void onSuccess(String code, String msg) {
            }

            @Override
            public void onFailure(String code, String message) {
                throw new AssertionError(code + " " + message);
            }
        });
        screen(shadowOf(host).getNextStartedActivity());
    }

    /** Opens the book from the home tab's e-book tile, as the user who bought it, once the home tab has downloaded it. */
    private void fromHome() throws Exception {
        AccountHandler.User user = server.account().addUser("13800138000", "Abc12345");
        AccountScreensTest.signIn("13800138000", "Abc12345");
        int version = server.books().grant(user, "book1", "一年级上册", "2099-12-31 23:59:59", 71).getIntValue("version");
        SPUtils.put("pt_dl_status" + "book1", 2);
        SPUtils.save("pt_dl_version" + "book1", version);
        SPUtils.save("pt_dl_type" + "book1", "point");
        SPUtils.save("homeGuide", 1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OnMultiClickListener.lastClickTime = 0;
        main.bottomBar.getBottomItem(1).performClick();
        BookHomeFragment home = (BookHomeFragment) main.pagerAdapter.getItem(1);
        waitFor("the book and the SDK's init check", () -> home.currentBook != null && server.sdk().requests("/ucenter/api/v1/app/init.nse")
                .stream().anyMatch(r -> String.valueOf(user.id).equals(r.params.get("uid"))));
        passInit();
        home.rlEBook.performClick();
        screen(shadowOf(main).getNextStartedActivity());
    }

    /** The point-read screen the intent starts, once its first page's regions and the reading order are in. */
    private void screen(Intent intent) throws Exception {
        screen = Robolectric.buildActivity(SimpleNoActionBarTouchLearnActivity.class, intent).setup();
        pager = (TouchLearnViewPageFragment) screen.get().getSupportFragmentManager().getFragments().get(0);
        waitFor("the first page's regions", () -> page("page001") != null && page("page001").anchorImageView.getAnchorSize() == 2);
        waitFor("the reading order", () -> DlManager.getInstance().checkSortFileDownLoad("book1"));
    }

    /** A tap on the first unit's page offers its download, as for a unit not yet on the device. */
    private void downloadFirstUnit() throws Exception {
        tap(page("page001"), 0);
        // the choices show: this unit and cancel (the whole book too, but on the home tile's entry)
        for (int choice : new int[] {R.id.ll_module, R.id.ll_cancel}) {
            assertTrue(shownDialog().findViewById(choice).getWidth() > 0);
        }
        assertEquals("Unit1下载", ((TextView) shownDialog().findViewById(R.id.tv_module)).getText().toString());
        click(shownDialog(), R.id.ll_module);
        waitFor("the first unit", () -> BookModuleStateEnum.UNZIPPED.getCode().equals(
                DBManager.get().getBookInfoDao().queryBookInfoByPageNo("book1", 1).getState()));
        after(1000);
    }

    private TouchLearnFragment page(String pageNo) {
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f instanceof TouchLearnFragment && ((TouchLearnFragment) f).pageParams != null
                    && pageNo.equals(((TouchLearnFragment) f).pageParams.getPageNo())) {
                return (TouchLearnFragment) f;
            }
        }
        return null;
    }

    private static void tap(TouchLearnFragment page, int region) {
        tap(page.anchorImageView, region);
    }

    private static String audio(String cid, String zipTag) {
        return DlManager.getInstance().getDownLoadLocPath("https://cdn.example/books/book1/" + zipTag + ".zip")
                + "/" + zipTag + "/" + ResUNZip.MD5(cid + ".mp3", PK);
    }

    /** The unit's sentences last 0.8 s each. */
    private static void sounds(String zipTag, String... cids) {
        for (String cid : cids) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio(cid, zipTag)), new ShadowMediaPlayer.MediaInfo(800, 0));
        }
    }

    /** The sentence the reading modes play now. */
    private static void playing(String cid, String zipTag) {
        MediaPlayer reader = NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer();
        assertEquals(DataSource.toDataSource(audio(cid, zipTag)), shadowOf(reader).getDataSource());
    }

    private void click(int id) {
        pager.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lets the sounds play out: the main looper's clock moves on. */
    private static void after(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void aTapPlaysItsRegionSwipesTurnPagesTranslationContinuousReadingThePayTipAndSettings() throws Exception {
        sounds("0_1", "s1", "s2", "s3");
        open();
        downloadFirstUnit();
        assertEquals(0, pager.mViewPager.getCurrentItem());
        assertEquals(1, server.sdk().requests("/ucenter/api/v1/user/hasapp.nse").size());

        TouchLearnFragment first = page("page001");
        tap(first, 1);
        MediaPlayer player = first.audioLoader.getMediaPlayer();
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(audio("s2", "0_1")), shadowOf(player).getDataSource());
        NewAnchorImageView view = first.anchorImageView;
        waitFor("the region's highlight", () -> view.anchorPrevious == view.getAnchors().get(1));
        assertEquals(view.getAnchors().get(1).left * view.widthRatio, view.rectClickAnchor.left, 0.01);

        pager.mViewPager.beginFakeDrag();
        pager.mViewPager.fakeDragBy(-pager.mViewPager.getWidth() * 0.6f);
        pager.mViewPager.endFakeDrag();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.mViewPager.getCurrentItem());
        pager.mViewPager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();

        // translation on: a tap shows the sentence's translation under the page
        click(R.id.tit_translate);
        tap(first, 0);
        assertEquals("译s1", first.tvTransText.getText().toString());
        assertEquals(View.VISIBLE, first.tvTransText.getVisibility());

        // continuous reading: the page's sentences in order, the next page's, then the next unit, which is not bought
        click(R.id.tit_continue_read);
        playing("s1", "0_1");
        after(800 + 300);
        playing("s2", "0_1");
        after(800 + 300 + 1000);
        assertEquals(1, pager.mViewPager.getCurrentItem());
        playing("s3", "0_1");
        after(800 + 300 + 1000);
        assertEquals(2, pager.mViewPager.getCurrentItem());
        assertTrue(shownDialog() instanceof PayTIpDialog);
        shownDialog().dismiss();

        // the settings dialog: region borders off
        click(R.id.tit_setting);
        assertTrue(shownDialog() instanceof TouchReadSettingDialog);
        SwitchButton borders = shownDialog().findViewById(R.id.tb_show_touch_bolder);
        borders.setChecked(!borders.isChecked());
        ShadowLooper.idleMainLooper();
        assertEquals(borders.isChecked(), first.anchorImageView.getAnchors().get(0).showBorder);
        // the reading speed: a tap on 1.2 picks it
        TextView fast = shownDialog().findViewById(R.id.tvLevel03);
        assertTrue(fast.getWidth() > 0);
        fast.performClick();
        assertTrue(fast.isSelected());
        assertEquals(2, BaseApplication.get("KEY_DEFAULT_SPEED", 1));
    }

    @Test
    public void fromTheHomeTileBackClosesTheScreenToTheHomeTab() throws Exception {
        fromHome();
        // back: the host closes the SDK's screen, which reports the time read, and the home tab shows again
        pager.titBack.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        waitFor("the exit log", () -> server.sdk().requests("/ucenter/books/log").stream()
                .anyMatch(r -> r.params.get("msg").split("\u0001")[2].equals("34000000")));
        List<Activity> open = XActivityStack.getInstance().activities;
        assertSame(main, open.get(open.size() - 1));
        assertEquals(1, main.viewPager.getCurrentItem());
    }

    @Test
    public void reReadRepeatsTheChosenRange() throws Exception {
        sounds("0_1", "s1", "s2");
        fromHome();
        downloadFirstUnit();
        // re-read from the page's first sentence to its second: the two, over and over
        click(R.id.tit_re_read);
        tap(page("page001"), 0);
        after(1000);
        tap(page("page001"), 1);
        List<DataSource> heard = new ArrayList<>();
        for (int t = 0; t < 50; t++) {
            DataSource now = shadowOf(NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer()).getDataSource();
            if (heard.isEmpty() || !heard.get(heard.size() - 1).equals(now)) {
                heard.add(now);
            }
            after(100);
        }
        DataSource s1 = DataSource.toDataSource(audio("s1", "0_1"));
        DataSource s2 = DataSource.toDataSource(audio("s2", "0_1"));
        assertEquals(Arrays.asList(s1, s2, s1, s2, s1), heard);
        assertEquals(0, pager.mViewPager.getCurrentItem());
    }

    @Test
    public void offlineADownloadedPageStillShowsItsPictureAndPlays() throws Exception {
        sounds("1_2", "s7");
        // the book's first open downloads the second unit; its last page is past the pages kept ready
        fromHome();
        assertNull(page("page006"));
        server.stop();
        pager.mViewPager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        TouchLearnFragment last = page("page006");
        waitFor("the last page's region", () -> last.anchorImageView.getAnchorSize() == 1);
        assertEquals("the unit's picture", 64, last.anchorImageView.getDrawable().getIntrinsicWidth());
        pager.mViewPager.setCurrentItem(5);
        ShadowLooper.idleMainLooper();
        after(1000);
        tap(last, 0);
        assertTrue(last.audioLoader.getMediaPlayer().isPlaying());
        assertEquals(DataSource.toDataSource(audio("s7", "1_2")), shadowOf(last.audioLoader.getMediaPlayer()).getDataSource());
    }

    @Test
    public void theModuleDialogListsTheUnitsAndATapJumpsToThatUnitsPage() throws Exception {
        UniNseSDK.getInstance().setPermission(true); // the book bought, by the test's own call
        open();
        waitFor("the catalogue", () -> pager.moduleDialog != null);
        click(R.id.tit_module);
        RecyclerView list = pager.moduleDialog.recyclerView;
        assertEquals(2, list.getChildCount());
        assertEquals("Unit1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        TextView unit2 = list.getChildAt(1).findViewById(R.id.tv_title);
        assertEquals("Unit2", unit2.getText().toString());
        unit2.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(pager.moduleDialog.isShowing());
        assertEquals(2, pager.mViewPager.getCurrentItem());
    }
}
