package com.minobex.organ.newstandard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.minobex.organ.newstandard.R;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.event.EyeProtectionTimerEvent;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xwidget.OnMultiClickListener;
import com.syririx.xwidget.utils.XDensityUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.debugenv.BookHomeFragment;
import app.dialog.AppUpdateManager;
import app.network.camera.core.impl.CameraImpl;
import standin.AccountHandler;
import standin.OcrHandler;
import standin.StandinServer;

/** Jobs 16-18, 20 and 21: the home tab, the bookshelf, activation, the web link and lesson videos. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest extends AppTestBase {
    static final String PHONE = "13800138000";
    static final String PWD = "Abc12345";
    static final String LATER = "2099-12-31 23:59:59";
    static final String PAST = "2020-01-01 00:00:00";

    private AccountHandler.User user;
    private ActivityController<MainActivity> main;

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor("a screen to open", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void tap(View view) {
        OnMultiClickListener.lastClickTime = 0;
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    private static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private void signIn() {
        user = server.account().addUser(PHONE, PWD);
        AccountScreensTest.signIn(PHONE, PWD);
    }

    private int bookLists() {
        int n = 0;
        for (StandinServer.Received r : server.books().requests()) {
            n += r.path.endsWith("/user/books") ? 1 : 0;
        }
        return n;
    }

    /** Opens the app's main screen on the study tab, once its book list has come. */
    private BookHomeFragment home() throws InterruptedException {
        SPUtils.save("homeGuide", 1);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        tap(main.get().bottomBar.getBottomItem(1));
        BookHomeFragment home = (BookHomeFragment) main.get().pagerAdapter.getItem(1);
        waitFor("the book list", () -> bookLists() == 1 && home.bookNameText.getText().length() > 0);
        return home;
    }

    private BookHomeFragment reloaded(BookHomeFragment home) throws InterruptedException {
        int before = bookLists();
        main.pause().resume();
        waitFor("the new book list", () -> bookLists() > before && home.currentBook != null);
        return home;
    }

    @Test
    public void job16_homeShowsTheActivateEntryThenTheGrantedBookAndItsTiles() throws Exception {
        signIn();
        SPUtils.save("JumpToApp", "minobex://open/app/help");
        BookHomeFragment home = home();
        assertEquals("当前暂无激活教材", text(home.bookNameText));
        assertTrue(shown(home.noBookLayout) && shown(home.activateButton) && shown(home.helpLayout));
        assertFalse(shown(home.bookLayout) || shown(home.switchBookButton));
        // the route saved for the next start is followed once, a second after the home shows
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", SPUtils.get("JumpToApp"));
        tap(home.activateButton);
        assertEquals(ActivateBookDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
        // the home's first config answer is in before the backend changes, so it cannot land after the next one
        waitFor("the first config", () -> !SPUtils.get("H5FilterList").isEmpty());

        // the user buys two books; the backend now also offers an update and an H5 host
        server.books().grant(user, "b1", "英语三年级上册", LATER, 71, 73, 74, 75, 76);
        server.books().grant(user, "b2", "英语四年级上册", LATER, 71);
        server.update().publish("9.1.0", 90100, server.url() + "/files/apk/9.1.0.apk", "新版本", false);
        server.config().allowHost("learn.example");
        reloaded(home);
        assertEquals("英语三年级上册", text(home.bookNameText));
        assertEquals("b1", SPUtils.get("currentBookId"));
        for (View tile : new View[]{home.rlEBook, home.rlAudio, home.rlVideo, home.rlNse, home.rlLookVideo}) {
            assertTrue(shown(tile));
        }
        assertFalse(shown(home.noBookLayout) || shown(home.activateButton));
        assertEquals(2, JSON.parseArray(SPUtils.get("localList" + UserManager.getInstance().getUser().getId())).size());
        waitFor("the config", () -> SPUtils.get("H5FilterList").contains("learn.example"));
        assertTrue("About's update notice", AppUpdateManager.getInstance().isUpdateAvailable());
        assertFalse(server.account().requests().stream().noneMatch(r -> r.path.endsWith("/device/check")));
        // the study SDK starts with the user's id; its licence check refuses the placeholder app id
        waitFor("the SDK's init check", () -> !server.sdk().requests("/ucenter/api/v1/app/init.nse").isEmpty());
        assertEquals(String.valueOf(user.id), server.sdk().requests("/ucenter/api/v1/app/init.nse").get(0).params.get("uid"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull("JumpToApp is followed once", shadowOf(app()).getNextStartedActivity());

        EventBus.getDefault().post(new EyeProtectionTimerEvent());
        assertEquals("休息一下吧！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job17_bookshelfListsTheBooksAndSwitchesTheCurrentOne() throws Exception {
        signIn();
        server.books().grant(user, "b1", "英语三年级上册", LATER, 71);
        server.books().grant(user, "b2", "英语四年级上册", LATER, 71, 73);
        server.books().grant(user, "b3", "英语五年级上册", PAST, 71);
        server.books().grant(user, "b4", "英语六年级上册", LATER, 75);
        SPUtils.save("currentBookId", "b1");
        // b2's resources are on the device, as a finished download leaves them
        SPUtils.put("pt_dl_status" + "b2", 2);
        SPUtils.save("pt_dl_version" + "b2", 1);
        BookActivity shelf = Robolectric.buildActivity(BookActivity.class, new Intent().putExtra("fromType", 1)).setup().get();
        RecyclerView list = shelf.findViewById(R.id.rv);
        waitFor("the books", () -> list.getAdapter().getItemCount() == 5);
        assertEquals("教材管理", text(shelf.findViewById(R.id.tv_title)));
        List<View> rows = rows(list);
        assertTrue("the activate cell first", shown(rows.get(0).findViewById(R.id.rl_add)));
        assertEquals("英语三年级上册", text(rows.get(1).findViewById(R.id.tv_book)));
        assertEquals("有效期至2099/12/31", text(rows.get(1).findViewById(R.id.tv_time)));
        assertTrue(shown(rows.get(1).findViewById(R.id.tv_current)));
        assertTrue(shown(rows.get(3).findViewById(R.id.tv_expired)));
        // only the current book is marked, a web-link-only book too
        assertFalse(shown(rows.get(2).findViewById(R.id.tv_current)) || shown(rows.get(4).findViewById(R.id.tv_current)));

        // the expired book cannot be switched to
        tap(rows.get(3));
        Dialog expiry = shownDialog();
        assertTrue(text(expiry.findViewById(R.id.tv_message)).startsWith("英语五年级上册，使用权益已到期"));
        click(expiry, R.id.tv_positive);
        assertEquals("b1", SPUtils.get("currentBookId"));

        tap(rows.get(2));
        Dialog options = shownDialog();
        click(options, R.id.tv_switch);
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("b2", SPUtils.get("currentBookId"));
        rows = rows(list);
        assertEquals("英语四年级上册", text(rows.get(1).findViewById(R.id.tv_book)));
        assertTrue(shown(rows.get(1).findViewById(R.id.tv_current)));
        assertFalse(shown(rows.get(2).findViewById(R.id.tv_current)));
    }

    @Test
    public void anExpiredCurrentBooksTilesShowTheExpiryDialogThatLeadsToTheBookshelf() throws Exception {
        signIn();
        server.books().grant(user, "b3", "英语五年级上册", PAST, 71, 73);
        BookHomeFragment home = home();
        assertEquals("英语五年级上册", text(home.bookNameText));
        tap(home.rlAudio);
        Dialog expiry = shownDialog();
        assertEquals("切换教材", text(expiry.findViewById(R.id.tv_positive)));
        click(expiry, R.id.tv_positive);
        Intent shelf = nextStarted();
        assertEquals(BookActivity.class.getName(), shelf.getComponent().getClassName());
        assertEquals(0, shelf.getIntExtra("fromType", 0));
    }

    /** A 640x480 NV21 preview frame of a card, held upright, with the text on the scan line. */
    private static byte[] cardFrame(String text) {
        int w = 480;
        int h = 640;
        int cell = 5;
        int[] card = new int[w * h];
        java.util.Arrays.fill(card, 235);
        int x0 = (w - (text.length() * 4 - 1) * cell) / 2;
        int y0 = h / 2 - XDensityUtils.dp2px(60) + (XDensityUtils.dp2px(75) - 5 * cell) / 2;
        for (int k = 0; k < text.length(); k++) {
            String glyph = OcrHandler.FONT[OcrHandler.CHARS.indexOf(text.charAt(k))];
            for (int i = 0; i < 15; i++) {
                for (int y = 0; glyph.charAt(i) == '1' && y < cell; y++) {
                    for (int x = 0; x < cell; x++) {
                        card[(y0 + i / 3 * cell + y) * w + x0 + (k * 4 + i % 3) * cell + x] = 30;
                    }
                }
            }
        }
        // the sensor is landscape: the app turns its frames a quarter clockwise to upright
        byte[] nv21 = new byte[h * w * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < h; x++) {
                nv21[y * h + x] = (byte) card[x * w + (w - 1 - y)];
            }
        }
        return nv21;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job18_theScannedCodeFillsTheFieldAndTheLicenceCheckRefusesIt() throws Exception {
        signIn();
        ActivityController<ActivateBookDialogActivity> controller = Robolectric.buildActivity(ActivateBookDialogActivity.class).setup();
        ActivateBookDialogActivity activate = controller.get();
        tap(activate.findViewById(R.id.bt));
        assertEquals("请输入或扫描激活码", ShadowToast.getTextOfLatestToast());

        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        tap(activate.findViewById(R.id.iv_scan));
        ShadowActivity.IntentForResult scan = shadowOf(activate).getNextStartedActivityForResult();
        assertEquals(135, scan.requestCode);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, scan.intent).setup().get();
        ShadowCamera lens = Shadow.extract(((CameraImpl) camera.cameraView.camera).camera);
        assertTrue(lens.isPreviewing());
        tap(camera.findViewById(R.id.tv_go));
        lens.invokePreviewCallback(cardFrame("A7K2Q9-Z3M8X1-B6R4T0"));
        waitFor("the code read", camera::isFinishing);
        assertEquals("A7K2Q9-Z3M8X1-B6R4T0", server.ocr().texts().get(0));
        assertEquals(135, shadowOf(camera).getResultCode());
        shadowOf(activate).receiveResult(scan.intent, 135, shadowOf(camera).getResultIntent());
        assertEquals("A7K2Q9-Z3M8X1-B6R4T0", text(activate.et));

        tap(activate.findViewById(R.id.bt));
        waitFor("the failure panel", () -> shown(activate.rl_fail));
        assertFalse(shown(activate.rl_activate));
        assertEquals("激活码A7K2Q9-Z3M8X1-B6R4T0无效，请核对后重试", text(activate.tv));
        assertEquals("A7K2Q9-Z3M8X1-B6R4T0", server.books().requests().get(0).params.get("code"));
        tap(activate.findViewById(R.id.tv_back));
        assertTrue(activate.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureWithoutACodeAsksToScanAgainAndAMalformedCodeIsRefusedWithItsMessage() throws Exception {
        signIn();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        ShadowCamera lens = Shadow.extract(((CameraImpl) camera.cameraView.camera).camera);
        tap(camera.findViewById(R.id.tv_go));
        lens.invokePreviewCallback(cardFrame("HELLO"));
        waitFor("the answer", () -> "没有扫描到激活码，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("HELLO", server.ocr().texts().get(0));
        assertFalse(camera.isFinishing());

        ActivateBookDialogActivity activate = Robolectric.buildActivity(ActivateBookDialogActivity.class).setup().get();
        activate.et.setText("A7K2Q9");
        tap(activate.findViewById(R.id.bt));
        waitFor("the refusal", () -> "激活码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(activate.rl_activate));
    }

    @Test
    public void job20_theWebLinkTileOpensTheBooksLinkInTheWebPage() throws Exception {
        signIn();
        JSONObject book = server.books().grant(user, "b1", "英语三年级上册", LATER, 75);
        BookHomeFragment home = home();
        assertTrue(shown(home.rlNse));
        assertFalse(shown(home.rlEBook));
        tap(home.rlNse);
        Intent page = nextStarted();
        assertEquals(CommonHtmlActivity.class.getName(), page.getComponent().getClassName());
        String link = book.getJSONArray("rightsList").getJSONObject(0).getString("appLink");
        assertEquals(link, page.getStringExtra("url"));
    }

    @Test
    public void job21_theLessonVideoTileListsTheCoursesVideosAndPlaysOne() throws Exception {
        signIn();
        server.books().grant(user, "b1", "英语三年级上册", LATER, 76);
        server.books().addVideo("course-b1", "Unit 1 Hello", 125000);
        JSONObject second = server.books().addVideo("course-b1", "Unit 2 Colours", 45000);
        BookHomeFragment home = home();
        tap(home.rlLookVideo);
        Intent toList = nextStarted();
        assertEquals("course-b1", toList.getStringExtra("courseCode"));
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class, toList).setup().get();
        waitFor("the videos", () -> videos.adapter.getDataLists().size() == 2);
        List<View> rows = rows(videos.recyclerView);
        assertEquals("Unit 1 Hello", text(rows.get(0).findViewById(R.id.tv)));
        assertEquals("时长：02:05秒", text(rows.get(0).findViewById(R.id.tv_time)));
        assertEquals("时长：45秒", text(rows.get(1).findViewById(R.id.tv_time)));

        tap(rows.get(1));
        Intent toPlay = nextStarted();
        String sd = second.getJSONArray("transCodeInfo").getJSONObject(1).getString("fileUrl");
        assertEquals(sd, toPlay.getStringExtra("url"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sd), new ShadowMediaPlayer.MediaInfo(45000, 0));
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, toPlay).setup().get();
        waitFor("playing", () -> play.playerView.getState() == 2);
        MediaPlayer player = play.playerView.getAliPlayer().mediaPlayer;
        assertTrue(player.isPlaying());
        assertEquals(45000, player.getDuration());
        tap(play.playerView.startButton);
        assertFalse(player.isPlaying());
        assertEquals(3, play.playerView.getState());
    }

    @Test
    public void aCourseTheUserHoldsNoRightsToListsNoVideos() throws Exception {
        signIn();
        server.books().addVideo("course-b9", "Unit 1 Hello", 125000);
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class,
                new Intent().putExtra("courseCode", "course-b9")).setup().get();
        waitFor("the refusal", () -> videos.adapter.error);
        assertTrue(videos.adapter.getDataLists().isEmpty());
        assertEquals("加载失败，点击重试", text(rows(videos.recyclerView).get(0)));
    }
}
