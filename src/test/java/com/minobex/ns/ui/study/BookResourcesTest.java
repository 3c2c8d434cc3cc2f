package com.minobex.ns.ui.study;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.model.SimpleBackPage;
import com.minobex.ns.model.study.BookModuleStateEnum;
import com.minobex.ns.service.FileDownLoadService;
import com.minobex.ns.ui.SimpleNoActionBarActivity;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.widget.dialog.New2AppDownLoadProgressDialog;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.organ.newstandard.bean.BookBean;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.minobex.organ.newstandard.ui.AccountScreensTest;
import com.minobex.organ.newstandard.ui.BookActivity;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdk.listener.DownLoadListener;
import com.minobex.sdk.listener.InitAndOpenBookListener;
import com.minobex.sdk.manager.NewStandantSdkForThirdManager;
import com.minobex.sdk.model.RespCode;
import com.minobex.sdkns.R;
import com.syririx.xbase.utils.SPUtils;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.utils.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.dialog.BookDownloader;
import standin.AccountHandler;

/** Jobs 19 and 36: a book's resources downloaded, its catalogue, batch download and the cache. */
@RunWith(RobolectricTestRunner.class)
public class BookResourcesTest extends AppTestBase {
    static final String BOOK = "1l1_V3"; // a book outside the SDK's built-in list
    static final String ZIP = "/ucenter/obs/" + BOOK + "/all.zip";
    static final String CATALOG = "[{\"cname\":\"Unit 1\"},{\"title\":\"Hello\",\"video\":\"u1.mp4\",\"ct2\":\"u1.srt\",\"pNumber\":1},"
            + "{\"cname\":\"Unit 2\"},{\"title\":\"Bye\",\"video\":\"u2.mp4\",\"ct2\":\"u2.srt\",\"pNumber\":5}]";

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private final NewStandantSdkForThirdManager sdk = NewStandantSdkForThirdManager.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    private final String pk = ResUNZip.MAKEKEY("r1", "k1"); // the resource key a passed init gives
    private final byte[] page = new byte[4000];
    private final byte[] video = new byte[60_000];
    private final List<String> events = new ArrayList<>();
    private File dir;
    private Activity host;

    @Before
    public void book() throws Exception {
        new Random(7).nextBytes(page);
        new Random(8).nextBytes(video);
        dir = data.newFolder(BOOK);
        Files.write(new File(dir, "book.json").toPath(),
                ("{\"group\":\"小学英语\",\"fileName\":\"" + BOOK + "\",\"showName\":\"一年级上册\",\"useOld\":true,\"updateTime\":3}").getBytes(StandardCharsets.UTF_8));
        // the whole book: its catalogue and its pages under their hashed names, each encrypted with its name
        String pageName = ResUNZip.MD5("1.jpg", pk);
        zip("all.zip", "catalog.json", CATALOG.getBytes(StandardCharsets.UTF_8), pageName, rc4(page, pageName + pk),
                ResUNZip.MD5("u1.mp4", pk), video);
        // the audio and the two units' archives: entries encrypted with the key and their name
        zip("fm.zip", "1.mp3", rc4(video, pk + "1.mp3"), "1.lrc", rc4("[00:01]Hello".getBytes(), pk + "1.lrc"));
        zip("u1.zip", "1.jpg", rc4(video, pk + "1.jpg"), "2.jpg", rc4(page, pk + "2.jpg"));
        zip("u2.zip", "5.jpg", rc4(video, pk + "5.jpg"), "6.jpg", rc4(page, pk + "6.jpg"));
        new File(dir, "book").mkdir();
        String obs = server.url() + "/ucenter/obs/" + BOOK + "/";
        Files.write(new File(dir, "book/config.nse").toPath(), ("{\"bookid\":\"" + BOOK + "\",\"resmobj\":\"u1|u2\",\"moduleobj\":\"1,4,Unit 1|5,8,Unit 2\","
                + "\"resobj\":{\"u1\":{\"path\":\"" + obs + "u1.zip\",\"ver\":1},\"u2\":{\"path\":\"" + obs + "u2.zip\",\"ver\":1}},\"audioresobj\":[]}")
                .getBytes(StandardCharsets.UTF_8));
        server.sdk().books(data.getRoot());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.initData(app, "u1", "YOUR_APP_ID", "YOUR_APP_SECRET", "XINBIAOZHUNAPP", true, 0);
        waitFor("the refused init", () -> server.sdk().requests("/ucenter/api/v1/log/action.nse").size() == 1);
        // the test's own call in place of the licence check: the state a good init answer gives
        UniNseSDK.getInstance().initSuccess(JSON.parseObject("{\"userId\":\"9001\",\"token\":\"t-9001\",\"resId\":\"r1\",\"resKey\":\"k1\"}"));
        sdk.setHasInit(true);
        UniNseSDK.getInstance().setChannel("XINBIAOZHUNAPP"); // as the home screen sets it
        // the SDK's book list, as the home screen fetches it once the init has passed
        UniNseSDK.getInstance().getTextBookList(app, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                events.add("list");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            }
        });
        waitFor("the book list", () -> events.contains("list"));
        network(ConnectivityManager.TYPE_WIFI);
        // a device with room for the downloads
        ShadowStatFs.registerStats(DlManager.getInstance(app).getDownLoadPath(), 1 << 20, 1 << 19, 1 << 19);
    }

    private void zip(String name, Object... entries) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, name)))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) entries[i]));
                out.write((byte[]) entries[i + 1]);
            }
        }
    }

    private static byte[] rc4(byte[] bytes, String key) {
        return ResUNZip.rc4Crypt(bytes, ResUNZip.initKey(key));
    }

    private void network(int type) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private BookBean bookBean() {
        return JSON.parseObject("{\"oldBookId\":\"" + BOOK + "\",\"textbookVersionName\":\"一年级上册\",\"version\":3,\"allDownloadUrl\":\""
                + server.url() + ZIP + "\",\"rightsList\":[{\"goodsType\":72},{\"goodsType\":74}]}", BookBean.class);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private File downloaded(String path) {
        return new File(DlManager.getInstance(app).getDownLoadPath(), BOOK + "/" + path);
    }

    /** The screen the intent starts, created and shown. */
    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The texts the screen's list shows, once a frame has laid it out. */
    private static List<String> shown(View list) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return texts(list);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private DownLoadListener record() {
        return new DownLoadListener() {
            public void onSuccess(String bookId, String bookPath, String cuId, int cateType) {
                events.add("success:" + bookPath);
            }

            public void onCancel() {
            }

            public void onUnzipStart() {
                events.add("unzip");
            }

            public void onUnzipProgress() {
            }

            public void onDownloadProgress(long progress, long total) {
                events.add("progress");
            }

            public void onDownloadStart() {
                events.add("start");
            }

            public void onFailure(String code, String message) {
                events.add("fail:" + code);
            }

            public void onPause() {
            }
        };
    }

    @Test
    public void job19_theHomeTileDownloadsAndUnzipsTheBookWhichOpensAndTheSdkDownloadsItsAudio() throws Exception {
        BookBean book = bookBean();
        BookDownloader.downloadBook(host, book, "下载提示", "下载本册资源后才能继续使用哦", BookDownloader.getDownloadUrl(book));
        Dialog confirm = shownDialog();
        assertEquals("下载提示", text(confirm, R.id.tv_tip));
        assertEquals("一年级上册", text(confirm, R.id.tv_bookname));
        click(confirm, R.id.tv_download);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof New2AppDownLoadProgressDialog);
        assertEquals("一年级上册", text(progress, R.id.tv_book_title));
        assertEquals("暂停下载", text(progress, R.id.btn_ok));
        waitFor("the download and unzip", () -> !progress.isShowing());
        assertTrue(((ProgressBar) progress.findViewById(R.id.task_pb)).getProgress() > 0);
        assertEquals(2, SPUtils.get("pt_dl_status" + BOOK, 0));
        assertEquals(3, SPUtils.get("pt_dl_version" + BOOK, 0));
        assertEquals("all", SPUtils.get("pt_dl_type" + BOOK, ""));
        // the book's files are in place, as the study screens read them
        assertEquals(CATALOG, ResUNZip.getLocalData(downloaded("catalog.json")));
        assertArrayEquals(page, (byte[]) ResUNZip.getRes(downloaded("").getPath(), "r1", "k1", "", "", "page", "1.jpg"));
        assertFalse("the archive is removed", downloaded("all.zip").exists());

        sdk.openAniBook(host, BOOK, opened());
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(SimpleBackPage.TOUCH_INDEX.getValue(), opened.getIntExtra(SimpleNoActionBarActivity.BUNDLE_KEY_PAGE, 0));

        // the SDK's own download of the book's audio
        events.clear();
        sdk.downloadBookRes(host, BOOK, RespCode.RES_CATETYPE_FM, record());
        waitFor("the audio", () -> events.stream().anyMatch(e -> e.startsWith("success") || e.startsWith("fail")));
        assertEquals("start", events.get(0));
        assertEquals("success:" + downloaded("").getPath().replaceAll("/$", ""), events.get(events.size() - 1));
        assertTrue(events.contains("unzip"));
        assertArrayEquals(video, Files.readAllBytes(downloaded("fm/1.mp3").toPath()));
        assertEquals(BOOK, server.sdk().requests("/ucenter/api/v1/book/download.nse").get(0).params.get("bookId"));
    }

    @Test
    public void job17_onTheBookshelfABookNotYetDownloadedDownloadsAndBecomesCurrent() throws Exception {
        // the user holds the book, with the archives of its folder on the SDK backend
        AccountHandler.User user = server.account().addUser("13800000002", "Abc12345");
        AccountScreensTest.signIn("13800000002", "Abc12345");
        server.books().grant(user, BOOK, "一年级上册", "2099-12-31 23:59:59", 72, 74);
        Activity shelf = Robolectric.buildActivity(BookActivity.class).setup().get();
        RecyclerView list = shelf.findViewById(R.id.rv);
        waitFor("the book", () -> list.getAdapter().getItemCount() == 2);
        tapBook(list);
        click(shownDialog(), R.id.tv_download);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("the download and unzip", () -> !progress.isShowing());
        assertEquals(CATALOG, ResUNZip.getLocalData(downloaded("catalog.json")));
        tapBook(list);
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(BOOK, SPUtils.get("currentBookId"));
        assertTrue(shelf.isFinishing());
    }

    /** A tap on the shelf's book (after its activate cell), more than the shelf's two seconds after the last. */
    private static void tapBook(RecyclerView list) {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void onMobileDataTheWarningComesFirstAndADownloadCutMidwayShowsAndCanBeRetried() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        server.sdk().cutAfter(BOOK + "/all.zip", 30_000);
        BookBean book = bookBean();
        BookDownloader.downloadBook(host, book, "下载提示", "下载本册资源后才能继续使用哦", BookDownloader.getDownloadUrl(book));
        Dialog warning = shownDialog();
        assertEquals("流量提醒", text(warning, R.id.tv_title));
        assertTrue(server.sdk().requests(ZIP).isEmpty());
        click(warning, R.id.tv_positive);
        click(shownDialog(), R.id.tv_download);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("the cut download", () -> "继续下载".equals(text(progress, R.id.btn_ok)));
        assertTrue(progress.isShowing());
        assertFalse(downloaded("catalog.json").exists());

        // retrying on mobile data asks again, then finishes the download
        click(progress, R.id.btn_ok);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.tips_not_wifi), shadowOf(again).getMessage().toString());
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the retried download", () -> !progress.isShowing());
        assertEquals(CATALOG, ResUNZip.getLocalData(downloaded("catalog.json")));
        assertEquals(2, SPUtils.get("pt_dl_status" + BOOK, 0));
    }

    @Test
    public void job36_theCatalogueListsTheUnitsAddsTheBookToTheShelfBatchDownloadsTwoUnitsAndTheCacheDeletesIt() throws Exception {
        // the book as its download left it (job 19): its catalogue in the book's folder
        downloaded("").mkdirs();
        Files.write(downloaded("catalog.json").toPath(), CATALOG.getBytes(StandardCharsets.UTF_8));
        server.sdk().grant("9001", BOOK);
        sdk.openAniBook(host, BOOK, opened());
        Activity index = open(shadowOf(host).getNextStartedActivity());
        waitFor("the shelf", () -> DBManager.get().getBookInfoDao().queryBookInfoByBookId(BOOK).size() == 2);
        waitFor("the user's books", () -> server.sdk().requests("/ucenter/api/v1/user/hasapp.nse").size() == 1);
        waitFor("the units", () -> shown(index.findViewById(R.id.recyclerView)).containsAll(Arrays.asList("Unit 1", "Unit 2", "Bye")));
        assertEquals("9001", server.sdk().requests("/ucenter/api/v1/user/hasapp.nse").get(0).params.get("userId"));
        BookIndexFragment catalogue = null;
        for (Fragment f : ((FragmentActivity) index).getSupportFragmentManager().getFragments()) {
            if (f instanceof BookIndexFragment) {
                catalogue = (BookIndexFragment) f;
            }
        }
        BookIndexFragment shown = catalogue;
        waitFor("the user's rights applied", () -> shown.free);

        index.findViewById(R.id.tit_download).performClick();
        Activity batch = open(shadowOf(index).getNextStartedActivity());
        waitFor("the units to download", () -> shown(batch.findViewById(R.id.recyclerView)).containsAll(Arrays.asList("Unit 1", "Unit 2")));
        batch.findViewById(R.id.tit_download).performClick();
        for (int i = 1; i <= 2; i++) {
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(FileDownLoadService.class.getName(), service.getComponent().getClassName());
            Robolectric.buildService(FileDownLoadService.class, service).create().startCommand(0, i);
        }
        waitFor("both units", () -> DBManager.get().getBookInfoDao().queryBookInfoByBookId(BOOK).stream()
                .allMatch(b -> BookModuleStateEnum.UNZIPPED.getCode().equals(b.getState())));
        assertArrayEquals(video, Files.readAllBytes(downloaded("u1/1.jpg").toPath()));
        assertArrayEquals(page, Files.readAllBytes(downloaded("u2/6.jpg").toPath()));
        waitFor("the cells", () -> shown(batch.findViewById(R.id.recyclerView)).stream().filter("解压完成"::equals).count() == 2);
        // the page's 返回 closes it, back to the catalogue
        batch.findViewById(R.id.iv_back).performClick();
        assertTrue(batch.isFinishing());

        // the cache page (page 52; nothing in the app opens it)
        UIHelper.showSimpleNoActonBar(host, SimpleBackPage.BOOK_CACHE, new Bundle());
        Activity cache = open(shadowOf(host).getNextStartedActivity());
        View list = cache.findViewById(R.id.recyclerView);
        waitFor("the cached book", () -> shown(list).contains("一年级上册"));
        ((ViewGroup) list).getChildAt(0).performClick();
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        View empty = cache.findViewById(R.id.error_layout);
        waitFor("the deleted book", () -> empty.getVisibility() == View.VISIBLE && texts(empty).contains("暂无数据"));
        assertFalse(downloaded("u1").exists());
        assertEquals(BookModuleStateEnum.UNDOWNLOAD.getCode(), DBManager.get().getBookInfoDao().queryBookInfoByBookId(BOOK).get(0).getState());
    }

    @Test
    public void aUnitWhoseDownloadFailsIsStoredAsPausedAndTheNextTapStartsItAgain() throws Exception {
        downloaded("").mkdirs();
        Files.write(downloaded("catalog.json").toPath(), CATALOG.getBytes(StandardCharsets.UTF_8));
        server.sdk().grant("9001", BOOK);
        sdk.openAniBook(host, BOOK, opened());
        Activity index = open(shadowOf(host).getNextStartedActivity());
        waitFor("the units", () -> shown(index.findViewById(R.id.recyclerView)).contains("Unit 2"));
        Fragment catalogue = ((FragmentActivity) index).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BookIndexFragment).findFirst().get();
        waitFor("the user's rights applied", () -> ((BookIndexFragment) catalogue).free);
        index.findViewById(R.id.tit_download).performClick();
        Activity batch = open(shadowOf(index).getNextStartedActivity());
        ViewGroup list = batch.findViewById(R.id.recyclerView);
        waitFor("the units to download", () -> shown(list).contains("Unit 1"));
        // Unit 1's archive is missing on the backend: its download fails with a 404
        assertTrue(new File(dir, "u1.zip").renameTo(new File(dir, "u1.away")));
        list.getChildAt(0).performClick();
        Robolectric.buildService(FileDownLoadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor("the failed unit stored as paused", () -> BookModuleStateEnum.PAUSE.getCode()
                .equals(DBManager.get().getBookInfoDao().queryBookInfoByPageNo(BOOK, 1).getState()));

        // the next tap starts the download again
        list.getChildAt(0).performClick();
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("status", false));
    }

    @Test
    public void withoutRightsOrALoginTheCatalogueTurnsToTheHost() throws Exception {
        downloaded("").mkdirs();
        Files.write(downloaded("catalog.json").toPath(), CATALOG.getBytes(StandardCharsets.UTF_8));
        List<Intent> asked = new ArrayList<>();
        BroadcastReceiver host = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                asked.add(intent);
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(host, new IntentFilter("com.minobex.ns.sdk.authority"));
        LocalBroadcastManager.getInstance(app).registerReceiver(host, new IntentFilter("com.minobex.ns.sdk.login"));
        // a book the user has no rights to: the host is told and the catalogue closes
        sdk.openAniBook(this.host, BOOK, opened());
        Activity index = open(shadowOf(this.host).getNextStartedActivity());
        waitFor("the refusal", () -> !asked.isEmpty());
        assertEquals("看动画功能无权限", asked.get(0).getStringExtra("message"));
        assertTrue(index.isFinishing());

        // with the rights, but the session ended (as an expired token ends it): downloading asks for a login
        server.sdk().grant("9001", BOOK);
        sdk.openAniBook(this.host, BOOK, opened());
        Activity granted = open(shadowOf(this.host).getNextStartedActivity());
        waitFor("the units", () -> shown(granted.findViewById(R.id.recyclerView)).contains("Unit 2"));
        BaseAppContext.getInstance().cleanInitInfo();
        granted.findViewById(R.id.tit_download).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("com.minobex.ns.sdk.login", asked.get(asked.size() - 1).getAction());
        assertNull(shadowOf(granted).getNextStartedActivity());
    }

    @Test
    public void aBookWithoutItsCatalogueSaysSoAndTheCatalogueCloses() throws Exception {
        // the book's folder holds no catalog.json (the book was never downloaded)
        server.sdk().grant("9001", BOOK);
        sdk.openAniBook(host, BOOK, opened());
        Activity index = open(shadowOf(host).getNextStartedActivity());
        assertEquals("当前教材没有视频资源，请切换教材！", ShadowToast.getTextOfLatestToast());
        assertTrue(index.isFinishing());
    }

    private InitAndOpenBookListener opened() {
        return new InitAndOpenBookListener() {
            public void onSuccess(String code, String msg) {
                events.add("opened");
            }

            public void onFailure(String code, String message) {
                events.add("fail:" + code);
            }
        };
    }

    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.getVisibility() == View.VISIBLE) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
