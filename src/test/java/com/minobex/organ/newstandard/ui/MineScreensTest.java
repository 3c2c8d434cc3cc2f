package com.minobex.organ.newstandard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.fastjson.JSON;
import com.minobex.organ.newstandard.App;
import com.minobex.organ.newstandard.R;
import com.minobex.organ.newstandard.bean.VipConfigBean;
import com.minobex.organ.newstandard.login.ui.LoginActivity;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.suke.widget.SwitchButton;
import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.event.EyeProtectionTimerEvent;
import com.syririx.xbase.mvp.utils.XActivityStack;
import com.syririx.xbase.utils.EyeProtectionController;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xnet.ApiManager;
import com.syririx.xwidget.OnMultiClickListener;
import com.universalvideoview.UniversalVideoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.debugenv.EnvSwitchFragment;
import app.debugenv.MineFragment;
import app.dialog.AppUpdateManager;
import app.network.AccountApi;
import app.network.HostConfig;
import app.network.PageUrls;
import standin.StandinServer;

/** Jobs 9-15: the "Mine" tab and the screens it and the settings open. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest extends AppTestBase {
    static final String PHONE = "13800138000";
    static final String PWD = "Abc12345";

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

    /** Logs in from the device whose id, brand and model the app's requests now carry. */
    private static void signInFrom(String deviceId, String brand, String model) {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        ShadowBuild.setBrand(brand);
        ShadowBuild.setModel(model);
        AccountScreensTest.signIn(PHONE, PWD);
    }

    private static <F extends Fragment> F host(F fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    /** The rows a list shows, laid out on a large screen. */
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

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(text(row.findViewById(id)));
        }
        return texts;
    }

    private List<StandinServer.Received> received(String path) {
        List<StandinServer.Received> all = server.account().requests();
        all.removeIf(r -> !r.path.equals(path));
        return all;
    }

    private static void write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /** The web page screen (/app/h5) is the hybrid web issue's: a plain Activity stands at its route. */
    @SuppressWarnings("unchecked")
    private static void standInRoute(String path) throws ReflectiveOperationException {
        Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
        routes.setAccessible(true);
        ((Map<String, RouteMeta>) routes.get(null)).put(path,
                RouteMeta.build(RouteType.ACTIVITY, Activity.class, path, "app", null, -1, Integer.MIN_VALUE));
    }

    @Test
    public void job9_settingsClearsTheCacheAndSignsOut() throws Exception {
        server.account().addUser(PHONE, PWD);
        AccountScreensTest.signIn(PHONE, PWD);
        String token = UserManager.getInstance().getUserCenter().getAccessToken();
        File book = new File(app().getExternalCacheDir(), "examplepub/newstandard/book1/page.mp3");
        write(book, 1024 * 1024);
        write(new File(app().getCacheDir(), "img/cover.png"), 512 * 1024);

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView mobile = setting.findViewById(R.id.tv_mobile);
        waitFor("the phone from the server", () -> PHONE.equals(text(mobile)));
        assertEquals("1.5M", text(setting.findViewById(R.id.tv_cache_size)));

        tap(setting.findViewById(R.id.ll_clean_cache));
        click(shownDialog(), com.syririx.xweb.R.id.tv_positive);
        assertEquals("0M", text(setting.findViewById(R.id.tv_cache_size)));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(book.exists());
        assertFalse(new File(app().getCacheDir(), "img").exists());

        tap(setting.findViewById(R.id.bt_exit));
        OnMultiClickListener.lastClickTime = 0;
        click(shownDialog(), com.syririx.xweb.R.id.tv_positive);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(setting.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(token, received("/api/sso/logout").get(0).header("accessToken"));
    }

    @Test
    public void job10_listsTheDevicesThatLoggedInAndRemovesOne() throws Exception {
        server.account().addUser(PHONE, PWD);
        signInFrom("pad-1", "HUAWEI", "MatePad");
        String padToken = UserManager.getInstance().getUserCenter().getAccessToken();
        signInFrom("phone-2", "Xiaomi", "Mi 11");

        DeviceActivity devices = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        waitFor("two devices", () -> devices.adapter.getItemCount() == 2);
        List<View> rows = rows(devices.recyclerView);
        assertEquals(Arrays.asList("MatePad", "Mi 11"), texts(devices.recyclerView, R.id.tv_title));
        assertEquals("型号：HUAWEI MatePad", text(rows.get(0).findViewById(R.id.tv_model)));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.iv_del).getVisibility());
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.iv_del).getVisibility());
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.tv_local).getVisibility());

        tap(rows.get(0).findViewById(R.id.iv_del));
        waitFor("the list without the pad", () -> devices.adapter.getItemCount() == 1 && !devices.refreshView.isRefreshing());
        assertEquals(Arrays.asList("Mi 11"), texts(devices.recyclerView, R.id.tv_title));
        assertEquals(Arrays.asList("phone-2"), new ArrayList<>(server.account().user(PHONE).devices.keySet()));
        assertEquals("pad-1", received("/api/ucenter/v1/device/delete").get(0).params.get("deviceId"));
        HttpURLConnection pad = (HttpURLConnection) new URL(server.url() + "/api/ucenter/v1/user/info").openConnection();
        pad.setRequestProperty("accessToken", padToken);
        assertTrue("the pad's session ended", new String(pad.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
                .contains("\"accessTokenInvalid\""));
    }

    @Test
    public void job11_mineTabShowsTheServerMenuAndOpensSettings() throws Exception {
        server.config().addMenuItem(true, "书架管理", "minobex:///app/FLBookListVC?fromType=1");
        server.config().addMenuItem(false, "设置", "minobex:///app/FLSMineSettingVC");
        server.config().addMenuItem(false, "护眼模式", "minobex:///app/FLCareModeViewController");
        server.config().addMenuItem(false, "关于我们", "minobex:///app/about");
        server.config().addInfo("客服QQ", "800000000");
        server.account().addUser(PHONE, PWD);
        AccountScreensTest.signIn(PHONE, PWD);

        MineFragment mine = host(MineFragment.create());
        waitFor("the menu", () -> mine.listAdapter.getItemCount() == 3 && PHONE.equals(text(mine.phoneText)));
        assertEquals("同学8000", text(mine.nameText));
        assertEquals(Arrays.asList("书架管理"), texts(mine.getView().findViewById(R.id.rv_horiz), com.syririx.xweb.R.id.tv));
        RecyclerView list = mine.getView().findViewById(R.id.rv_list);
        assertEquals(Arrays.asList("设置", "护眼模式", "关于我们"), texts(list, com.syririx.xweb.R.id.tv));
        assertTrue(SPUtils.get("myItem").contains("800000000"));
        waitFor("the device check", () -> !received("/api/ucenter/v1/device/check").isEmpty());

        tap(rows(list).get(0));
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(rows(list).get(1));
        assertEquals(EyeProtectionActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    public static class RestReminders {
        final List<EyeProtectionTimerEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(EyeProtectionTimerEvent event) {
            events.add(event);
        }
    }

    @Test
    public void job12_eyeProtectionTintsTheScreenAndRemindsToRest() throws Exception {
        RestReminders reminders = new RestReminders();
        EventBus.getDefault().register(reminders);
        try {
            EyeProtectionActivity eye = Robolectric.buildActivity(EyeProtectionActivity.class).setup().get();
            assertEquals(0, Color.alpha(((ColorDrawable) eye.getWindow().getDecorView().getForeground()).getColor()));
            ((SwitchButton) eye.findViewById(R.id.sw_on_off)).toggle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(Color.argb(56, 140, 126, 41), ((ColorDrawable) eye.getWindow().getDecorView().getForeground()).getColor());
            ((SeekBar) eye.findViewById(R.id.seek_color)).setProgress(80);
            assertEquals(Color.argb(180, 10, 10, 0), ((ColorDrawable) eye.getWindow().getDecorView().getForeground()).getColor());

            ((SwitchButton) eye.findViewById(R.id.sw_clock_on_off)).toggle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            RadioGroup clock = eye.findViewById(R.id.rg_clock);
            clock.getChildAt(1).performClick();
            ShadowLooper.idleMainLooper(29, TimeUnit.MINUTES);
            assertTrue(reminders.events.isEmpty());
            ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
            assertEquals(1, reminders.events.size());

            // the app's screens carry the saved tint, and so they do after a new start, which reminds again
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(Color.argb(56, 140, 126, 41), ((ColorDrawable) main.getWindow().getDecorView().getForeground()).getColor());
            EyeProtectionController.getInstance().cancleTimer();
            EyeProtectionController.sInstance = null;
            app().unregisterActivityLifecycleCallbacks(XActivityStack.getInstance());
            ((App) app()).onCreate();
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(Color.argb(56, 140, 126, 41), ((ColorDrawable) main.getWindow().getDecorView().getForeground()).getColor());
            ShadowLooper.idleMainLooper(29, TimeUnit.MINUTES);
            assertEquals(1, reminders.events.size());
            ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
            assertEquals(2, reminders.events.size());
            assertEquals("休息一下吧！", ShadowToast.getTextOfLatestToast());
        } finally {
            EventBus.getDefault().unregister(reminders);
        }
    }

    @Test
    public void job13_aboutOpensTheLegalPagesAndReportsTheOfferedUpdate() throws Exception {
        standInRoute("/app/h5");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.0.0", text(about.versionText));
        assertEquals("已是最新版本", text(about.versionDescText));
        int[] rows = {R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl5, R.id.rl6};
        List<String> opened = new ArrayList<>();
        for (int row : rows) {
            tap(about.findViewById(row));
            Intent page = nextStarted();
            opened.add(page.getStringExtra("url"));
        }
        assertEquals(Arrays.asList(PageUrls.USER_AGREEMENT_URL, PageUrls.PRIVACY_AGREEMENT_URL, PageUrls.PRIVACY_SUMMARY_URL,
                "https://sso.learning.example/sso/childProtection.html", PageUrls.PERSONAL_INFO_URL, PageUrls.SDK_LIST_URL), opened);

        // the home screen loads the student config and hands its versionInfo to AppUpdateManager
        server.update().publish("9.1.0", 90100, server.url() + "/files/apk/9.1.0.apk", "新版本", false);
        String config = ApiManager.get().getService(AccountApi.class).getStudentConfig().blockingFirst().getData();
        AppUpdateManager.getInstance().setVersionInfo(JSON.parseObject(config, VipConfigBean.class).getVersionInfo());

        AboutActivity again = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("有新版本", text(again.versionDescText));
        assertEquals(View.VISIBLE, again.reDotImg.getVisibility());
        tap(again.versionDescText);
        waitFor("the update dialog", () -> shownDialog() != null && shownDialog().findViewById(R.id.tv_version_update_hint_dialog) != null);
        assertEquals("9.1.0", text(shownDialog().findViewById(R.id.tv_version_update_hint_dialog)));
        assertEquals(2, server.config().requests().size());
    }

    @Test
    public void job14_helpPlaysTheLocalVideoAndTheGuideIsShownOnce() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        UniversalVideoView video = help.videoView;
        ShadowVideoView shadowVideo = shadowOf(video);
        assertEquals("android.resource://" + app().getPackageName() + "/2131755008", shadowVideo.getVideoURIString());
        assertEquals("help_video", app().getResources().getResourceEntryName(2131755008));
        View play = help.mediaController.findViewById(R.id.turn_button);
        assertEquals("播放", text(play));
        tap(play);
        assertTrue(video.isPlaying());
        assertEquals("暂停", text(play));
        assertNull(video.getBackground());

        tap(help.mediaController.findViewById(R.id.scale_button));
        assertEquals(View.GONE, help.findViewById(R.id.rl_xab).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, help.getRequestedOrientation());
        help.onBackPressed();
        assertEquals(View.VISIBLE, help.findViewById(R.id.rl_xab).getVisibility());
        assertFalse(help.isFinishing());

        HomeVideoGuideActivity guide = Robolectric.buildActivity(HomeVideoGuideActivity.class).setup().get();
        assertEquals(shadowVideo.getVideoURIString(), shadowOf(guide.videoView).getVideoURIString());
        tap(guide.findViewById(R.id.iv_next));
        assertTrue(guide.isFinishing());
        Intent next = nextStarted();
        assertEquals(HomeVideoGuideNextActivity.class.getName(), next.getComponent().getClassName());
        HomeVideoGuideNextActivity steps = Robolectric.buildActivity(HomeVideoGuideNextActivity.class, next).setup().get();
        tap(steps.findViewById(R.id.rl1));
        assertEquals(View.VISIBLE, steps.findViewById(R.id.rl2).getVisibility());
        assertEquals(0, SPUtils.get("homeGuide", 0));
        tap(steps.findViewById(R.id.rl2));
        assertEquals(1, SPUtils.get("homeGuide", 0));
        assertTrue(steps.isFinishing());
    }

    @Test
    public void job15_debugSwitchChangesTheStageForTheNextStart() throws Exception {
        server.account().addUser(PHONE, PWD);
        AccountScreensTest.signIn(PHONE, PWD);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.iv));
        Intent test = nextStarted();
        assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
        TestActivity screen = Robolectric.buildActivity(TestActivity.class, test).setup().get();
        assertTrue(screen.testSwitch.isChecked());

        screen.preSwitch.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(HostConfig.STAGING, HostConfig.getHostStage());
        assertFalse(screen.testSwitch.isChecked());
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(screen.isFinishing() && login.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("https://staging.api.example", HostConfig.getWebHost());

        ShadowProcess.clearKilledProcesses();
        EnvSwitchFragment tab = host(EnvSwitchFragment.newInstance());
        RecyclerView stages = tab.getView().findViewById(R.id.rv_recycler_view);
        assertEquals(Arrays.asList("测试环境", "预发布环境（当前）", "正式环境"), texts(stages, com.syririx.xweb.R.id.tv));
        tap(rows(stages).get(0).findViewById(com.syririx.xweb.R.id.tv));
        assertEquals(HostConfig.TEST, HostConfig.getHostStage());
        assertEquals(server.url(), HostConfig.getWebHost());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void mineMenuIsKeptForOfflineUseAndTheAboutPageShowsItsInfoRows() throws Exception {
        server.config().addMenuItem(false, "设置", "minobex:///app/FLSMineSettingVC");
        server.config().addInfo("客服QQ", "800000000");
        server.config().addInfo("备案号", "");
        server.account().addUser(PHONE, PWD);
        AccountScreensTest.signIn(PHONE, PWD);
        MineFragment online = host(MineFragment.create());
        waitFor("the menu", () -> online.listAdapter.getItemCount() == 1);

        server.stop();
        MineFragment offline = host(MineFragment.create());
        assertEquals(Arrays.asList("设置"), texts(offline.getView().findViewById(R.id.rv_list), com.syririx.xweb.R.id.tv));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("客服QQ 800000000   ", text(about.findViewById(R.id.tv_code)));
    }

    @Test
    public void withoutANetworkSignOutIsLocalAndOnlineOnlyLinksRefuse() throws Exception {
        server.account().addUser(PHONE, PWD);
        AccountScreensTest.signIn(PHONE, PWD);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        tap(setting.findViewById(R.id.ll_device));
        assertEquals("该功能需要联网，当前无网络连接", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        tap(setting.findViewById(R.id.bt_exit));
        OnMultiClickListener.lastClickTime = 0;
        click(shownDialog(), com.syririx.xweb.R.id.tv_positive);
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(received("/api/sso/logout").isEmpty());
    }

    @Test
    public void eyeProtectionOffKeepsTheLevelAndTheStoppedClockPostsNothing() throws Exception {
        RestReminders reminders = new RestReminders();
        EventBus.getDefault().register(reminders);
        try {
            EyeProtectionActivity eye = Robolectric.buildActivity(EyeProtectionActivity.class).setup().get();
            SwitchButton protect = eye.findViewById(R.id.sw_on_off);
            SwitchButton clock = eye.findViewById(R.id.sw_clock_on_off);
            protect.toggle();
            clock.toggle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            SeekBar level = eye.findViewById(R.id.seek_color);
            level.setProgress(40);
            shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
            ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
            assertEquals("the default clock is 15 minutes", 1, reminders.events.size());

            protect.toggle();
            clock.toggle();
            ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
            assertEquals(1, reminders.events.size());
            assertEquals(0, Color.alpha(((ColorDrawable) eye.getWindow().getDecorView().getForeground()).getColor()));
            eye.finish();

            protect = Robolectric.buildActivity(EyeProtectionActivity.class).setup().get().findViewById(R.id.sw_on_off);
            protect.toggle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(Color.argb(90, 105, 95, 30), ((ColorDrawable) ((View) protect.getRootView()).getForeground()).getColor());
        } finally {
            EventBus.getDefault().unregister(reminders);
        }
    }

    @Test
    public void aStageIsLeftOnlyByChoosingAnother() throws Exception {
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        screen.testSwitch.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.testSwitch.isChecked());
        assertEquals("请通过打开另一个环境切换", ShadowToast.getTextOfLatestToast());
        assertEquals(HostConfig.TEST, HostConfig.getHostStage());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void questionsShowWhichPermissionsAreGranted() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        QuestionActivity questions = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        assertEquals(R.mipmap.ic_logout_right, shadowOf(questions.findViewById(R.id.iv_camera).getBackground()).getCreatedFromResId());
        assertEquals("storage needs read and write", R.mipmap.ic_logout_wrong,
                shadowOf(questions.findViewById(R.id.iv_read_write).getBackground()).getCreatedFromResId());
    }
}
