package com.minobex.ns.ui.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alnora.unitest.UniTest;
import com.alnora.unitest.model.UniTestUserInfo;
import com.minobex.ns.model.SimpleBackPage;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.ui.SimpleNoActionBarActivity;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.model.study.AnimVideoList;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.widget.CircleProgressBar;
import com.minobex.ns.ui.study.ui.animation.player.JZMediaIjkplayer;
import com.minobex.ns.ui.study.ui.animation.player.MinobexPlayer;
import com.minobex.ns.ui.study.ui.fm.model.VoiceRecord;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.minobex.organ.newstandard.testsupport.FedAudio;
import com.minobex.organ.newstandard.testsupport.SocketService;
import com.minobex.organ.newstandard.testsupport.SoeGate;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdk.listener.InitAndOpenBookListener;
import com.minobex.sdk.listener.OpenBookListener;
import com.minobex.sdk.manager.NewStandantSdkForThirdManager;
import com.minobex.sdk.model.ActionTypeEnum;
import com.minobex.sdkns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.core.lib.common.sdk.init.SdkInitializer;
import cn.alnora.soe.core.engine.impl.SOETAIEngine;
import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Jobs 31 and 32: a book's animations and its scene dialogues, behind the SDK's init check, from the SDK's entries. */
@RunWith(RobolectricTestRunner.class)
public class AnimationSceneTest extends AppTestBase {
    static final String BOOK = "1l1_V2"; // one of the SDK's built-in books
    static final String CATALOG = "[{\"cname\":\"Unit 1\"},"
            + "{\"title\":\"Hello\",\"video\":\"hello.swf\",\"ct2\":\"hello.xml\",\"audio\":\"hello.mp3\",\"pNumber\":1,\"isRolePlay\":1},"
            + "{\"title\":\"Bye\",\"video\":\"bye.swf\",\"ct2\":\"bye.xml\",\"audio\":\"bye.mp3\",\"pNumber\":2,\"isRolePlay\":1}]";

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private File book;

    /** A video's subtitles: three lines, Tom's, Amy's and Tom's, over its first nine seconds. */
    static String words(String first, String second, String third) {
        return "{\"cid\":\"u1/data.xml\",\"cname\":\"Unit 1\",\"RoleList\":[{\"RoleId\":\"0\",\"Name\":\"Tom\",\"Image\":\"tom.png\"},"
                + "{\"RoleId\":\"1\",\"Name\":\"Amy\",\"Image\":\"amy.png\"}],\"SentenceList\":["
                + line("0", first, "[00:01.00,00:03.00]") + "," + line("1", second, "[00:04.00,00:06.00]") + "," + line("0", third, "[00:07.00,00:09.00]") + "]}";
    }

    private static String line(String role, String text, String lrc) {
        return "{\"RoleId\":\"" + role + "\",\"NetText\":\"" + text + "\",\"Trans\":\"译\",\"uuid\":\"" + text + "\",\"lrc\":\"" + lrc + "\"}";
    }

    @Before
    public void bookAndSdk() throws Exception {
        book = data.newFolder(BOOK);
        put("book.json", "{\"group\":\"小学英语\",\"fileName\":\"1l1_V2\",\"showName\":\"一年级上册\",\"useOld\":true}");
        put("book/config.nse", "{\"bookid\":\"1l1_V2\",\"moduleobj\":\"1,4,Unit 1\",\"resmobj\":\"u1\",\"resobj\":{\"u1\":{\"path\":\""
                + server.url() + "/ucenter/obs/1l1_V2/u1.zip\",\"ver\":1}},\"audioresobj\":[]}");
        put("book/catalog.nse", CATALOG);
        put("video/hello_h264.mp4", "video hello");
        put("video/bye_h264.mp4", "video bye");
        put("video/hello.json", words("hello tom", "hi amy", "how are you"));
        put("video/bye.json", words("bye tom", "see you amy", "see you"));
        server.sdk().books(data.getRoot());

        NewStandantSdkForThirdManager sdk = NewStandantSdkForThirdManager.getInstance();
        sdk.initData(app, "u1", "YOUR_APP_ID", "YOUR_APP_SECRET", "WAIYANAI", true, 0);
        waitFor("the refused init", () -> server.sdk().requests("/ucenter/api/v1/log/action.nse").size() == 1);
        // behind the licence check: the state a good init answer gives
        UniNseSDK.getInstance().initSuccess(JSON.parseObject("{\"userId\":\"9001\",\"token\":\"t-9001\",\"resId\":\"r1\",\"resKey\":\"k1\"}"));
        sdk.setHasInit(true);
        // the user holds the book (a purchase: the test's own call to the stand-in)
        server.sdk().grant("9001", BOOK);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void put(String path, String content) throws IOException {
        File f = new File(book, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** The video as the player sees it (the stand-in's url with the user's token): ten seconds long. */
    private String video(String name) {
        String url = server.url() + "/ucenter/obs/" + BOOK + "/video/" + name + "?token=t-9001";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        return url;
    }

    private final List<ActivityController<Activity>> shown = new ArrayList<>();

    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        shown.add(controller);
        return controller.get();
    }

    /** The user leaves the screens, which release the player. */
    @After
    public void leave() {
        for (int i = shown.size() - 1; i >= 0; i--) {
            shown.get(i).pause().stop().destroy();
        }
    }

    private static InitAndOpenBookListener ignored() {
        return new InitAndOpenBookListener() {
            public void onSuccess(String code, String message) {
            }

            public void onFailure(String code, String message) {
                throw new AssertionError(code + " " + message);
            }
        };
    }

    /** The screen's surface: Robolectric draws no TextureView, so it is handed to the player as the display would. */
    private static void showSurface() {
        JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
    }

    private static List<TextView> rows(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<TextView> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView) {
                out.add((TextView) v);
            }
        }
        return out;
    }

    private static TextView row(RecyclerView list, String text) {
        for (TextView t : rows(list, R.id.tv_title)) {
            if (text.equals(t.getText().toString())) {
                return t;
            }
        }
        return null;
    }

    /** The catalogue of the study type the SDK opens (page 36), once its units are listed. */
    private Activity catalogue(Activity host, Runnable openIt) throws Exception {
        openIt.run();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SimpleBackPage.TOUCH_INDEX.getValue(), intent.getIntExtra(SimpleNoActionBarActivity.BUNDLE_KEY_PAGE, 0));
        Activity index = open(intent);
        RecyclerView list = index.findViewById(R.id.recyclerView);
        waitFor("the units", () -> row(list, "Bye") != null);
        BookIndexFragment fragment = (BookIndexFragment) ((androidx.fragment.app.FragmentActivity) index).getSupportFragmentManager().getFragments().get(0);
        waitFor("the user's rights", () -> fragment.free);
        return index;
    }

    @Test
    public void job31_theAnimationListOpensThePlayerWhichPlaysFollowsTheSubtitlesAndMovesToTheNextVideo() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity index = catalogue(host, () -> NewStandantSdkForThirdManager.getInstance().openAniBook(host, BOOK, ignored()));
        String hello = video("hello_h264.mp4");
        String bye = video("bye_h264.mp4");

        // an animation of the catalogue in its player (page 55)
        ((View) row(index.findViewById(R.id.recyclerView), "Hello").getParent()).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(SimpleBackPage.TOUCH_ANI_PLAYER_OLD.getValue(), intent.getIntExtra(SimpleNoActionBarActivity.BUNDLE_KEY_PAGE, 0));
        Activity player = open(intent);
        RecyclerView lines = player.findViewById(R.id.recyclerView);
        MinobexPlayer video = player.findViewById(R.id.videoplayer);
        waitFor("the subtitles", () -> rows(lines, R.id.tv_title).size() == 3);
        assertEquals("hello tom", rows(lines, R.id.tv_title).get(0).getText().toString());
        showSurface();
        SocketService.waitAdvancing("playing", () -> video.currentState == Jzvd.CURRENT_STATE_PLAYING);
        assertEquals(DataSource.toDataSource(hello), playing());
        // the line of the position is the one shown
        SocketService.waitAdvancing("the second line", () -> row(lines, "hi amy").isSelected());
        assertTrue(JZMediaManager.getCurrentPosition() >= 4000);
        assertTrue(!row(lines, "hello tom").isSelected());
        shown.remove(shown.size() - 1).pause().stop().destroy();

        // the host's unit entry: the unit's animations in the player with their list (page 37), one after another
        NewStandantSdkForThirdManager.getInstance().openAniBookforUnit(host, BOOK, "Unit 1", "1-2");
        intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SimpleBackPage.TOUCH_ANI_PLAYER.getValue(), intent.getIntExtra(SimpleNoActionBarActivity.BUNDLE_KEY_PAGE, 0));
        Activity unit = open(intent);
        RecyclerView strip = unit.findViewById(R.id.unitrecyclerView);
        RecyclerView unitLines = unit.findViewById(R.id.recyclerView);
        MinobexPlayer unitVideo = unit.findViewById(R.id.videoplayer);
        waitFor("the unit's animations", () -> rows(strip, R.id.tv_title).size() == 2 && rows(unitLines, R.id.tv_title).size() == 3);
        assertEquals("Hello", rows(strip, R.id.tv_title).get(0).getText().toString());
        assertEquals("hello tom", rows(unitLines, R.id.tv_title).get(0).getText().toString());
        showSurface();
        SocketService.waitAdvancing("playing", () -> unitVideo.currentState == Jzvd.CURRENT_STATE_PLAYING);
        assertEquals(DataSource.toDataSource(hello), playing());
        SocketService.waitAdvancing("the second line", () -> row(unitLines, "hi amy").isSelected());

        // at its end the next one plays, with its own subtitles
        Object first = JZMediaManager.textureView;
        SocketService.waitAdvancing("the next video", () -> JZMediaManager.textureView != first && row(unitLines, "bye tom") != null);
        showSurface();
        SocketService.waitAdvancing("playing the next", () -> unitVideo.currentState == Jzvd.CURRENT_STATE_PLAYING);
        assertEquals(DataSource.toDataSource(bye), playing());
        assertEquals(View.VISIBLE, ((View) rows(strip, R.id.tv_title).get(1).getParent()).findViewById(R.id.iv_playing).getVisibility());
        SocketService.waitAdvancing("its second line", () -> row(unitLines, "see you amy").isSelected());
        assertEquals(1, server.sdk().requests("/books/" + BOOK + "/video/bye.json").size());
    }

    /** The source of the player's MediaPlayer. */
    private static DataSource playing() {
        JZMediaIjkplayer engine = (JZMediaIjkplayer) JZMediaManager.instance().jzMediaInterface;
        return shadowOf(engine.ijkMediaPlayer.mediaPlayer).getDataSource();
    }

    static final String KB = "kb1"; // a new-format book
    static final String AES = "k-aes-ani";

    /** A new-format video's lines: Tom's, Amy's and Tom's over its first five and a half seconds. */
    private static String kbWords(String first, String second, String third) {
        return "{\"cid\":\"watchvideo/data.xml\",\"RoleList\":[{\"Name\":\"Tom\",\"Image\":\"tom.png\"},{\"Name\":\"Amy\",\"Image\":\"amy.png\"}],"
                + "\"SentenceList\":[" + kbLine("0", first, "00:00.50", "00:01.50") + "," + kbLine("1", second, "00:02.00", "00:03.50") + ","
                + kbLine("0", third, "00:04.00", "00:05.50") + "]}";
    }

    private static String kbLine(String role, String text, String from, String to) {
        return "{\"RoleId\":\"" + role + "\",\"NetText\":\"" + text + "\",\"Trans\":\"译" + text + "\",\"lrc\":[\"[" + from + "\",\"" + to + "]\"]}";
    }

    /** A book file in its own format: AES/CBC with the key the app derives from the token. */
    private static byte[] encrypt(String text, String token) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ResUNZip.MD5(token).substring(0, 16).getBytes(), "AES"),
                new IvParameterSpec(ResUNZip.AES_IV.getBytes()));
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    /** A file of the book's downloaded watch-video folder, where the download puts it (hashed name); a video is six seconds long. */
    private static String downloaded(String name, byte[] content) throws IOException {
        File f = new File(DlManager.getInstance().getDownLoadPath() + "/" + KB + "/watchvideo/" + ResUNZip.MD5(name, AES));
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(6_000, 0));
        return f.getPath();
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void job31_aNewFormatBooksCatalogueOpensItsPlayerWhichPlaysTheListsVideosInOrderWithTheirLines() throws Exception {
        // the new-format book: its watch-video list on the SDK's backend, its videos and lines downloaded
        String list = "{\"digitalbookId\":\"kb1\",\"watchvideoFolder\":\"watchvideo\",\"watchvideoZip\":\"watchvideo.zip\",\"catalog\":["
                + "{\"groupId\":\"g1\",\"showName\":\"Module 1\",\"list\":[{\"catalogId\":\"c1\",\"unitId\":\"u1\",\"showName\":\"Hello\",\"resource\":["
                + "{\"video\":\"watchvideo/hello.mp4\",\"dataJson\":\"watchvideo/hello.json\",\"duration\":6000},"
                + "{\"video\":\"watchvideo/bye.mp4\",\"dataJson\":\"watchvideo/bye.json\",\"duration\":6000}]}]}]}";
        String name = ResUNZip.MD5("watchvideo.json", AES);
        File kb = data.newFolder(KB);
        Files.write(new File(kb, "book.json").toPath(), "{\"group\":\"初中英语\",\"fileName\":\"kb1\",\"useOld\":false,\"secretKey\":\"c2VjcmV0\"}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(kb, name).toPath(), encrypt(list, name + AES));
        String hello = downloaded("hello.mp4", "video hello".getBytes(StandardCharsets.UTF_8));
        String bye = downloaded("bye.mp4", "video bye".getBytes(StandardCharsets.UTF_8));
        downloaded("hello.json", encrypt(kbWords("hello tom", "hi amy", "how are you"), ResUNZip.MD5("hello.json", AES) + AES));
        downloaded("bye.json", encrypt(kbWords("bye tom", "see you amy", "see you"), ResUNZip.MD5("bye.json", AES) + AES));
        server.sdk().grant("9001", KB);

        // past the book's key (the test's own call), what the SDK does: the list, then the catalogue (page 60)
        UniNseSDK core = UniNseSDK.getInstance();
        core.setAesKey(AES);
        core.setNewKbBook(true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> done = new CopyOnWriteArrayList<>();
        core.requestBookJsonUrl(host, KB, name, name + AES, new Callback() {
            public void onFailure(Call call, IOException e) {
                done.add("failed");
            }

            public void onResponse(Call call, Response response) throws IOException {
                core.setAnimVideoList(JSON.parseObject(response.body().string(), AnimVideoList.class));
                done.add("list");
            }
        });
        waitFor("watchvideo.json", () -> done.size() == 1);
        assertEquals("list", done.get(0));
        core.openNewBook(host, KB, ActionTypeEnum.ANI, new OpenBookListener() {
            public void onSuccess(String bookId, ActionTypeEnum type) {
            }

            public void onFailure(String code, String message) {
                throw new AssertionError(code + " " + message);
            }
        });
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SimpleBackPage.NEW_KB_TOUCH_INDEX.getValue(), intent.getIntExtra(SimpleNoActionBarActivity.BUNDLE_KEY_PAGE, 0));
        Activity index = open(intent);
        RecyclerView units = index.findViewById(R.id.recyclerView);
        rows(units, R.id.tv_title);
        ((View) find(units, "Hello").getParent()).performClick();
        intent = shadowOf(index).getNextStartedActivity();
        assertEquals(SimpleBackPage.NEW_KB_TOUCH_ANI_PLAYER_OLD.getValue(), intent.getIntExtra(SimpleNoActionBarActivity.BUNDLE_KEY_PAGE, 0));

        // the player (page 61): the first video with its lines, the current one lit
        Activity player = open(intent);
        assertEquals("Hello", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView lines = player.findViewById(R.id.recyclerView);
        MinobexPlayer video = player.findViewById(R.id.videoplayer);
        assertEquals(3, rows(lines, R.id.tv_title).size());
        assertEquals("hello tom", rows(lines, R.id.tv_title).get(0).getText().toString());
        showSurface();
        SocketService.waitAdvancing("playing", () -> video.currentState == Jzvd.CURRENT_STATE_PLAYING);
        JZMediaIjkplayer engine = (JZMediaIjkplayer) JZMediaManager.instance().jzMediaInterface;
        assertEquals(DataSource.toDataSource(hello), shadowOf(engine.ijkMediaPlayer.mediaPlayer).getDataSource());
        int lit = app.getColor(R.color.sdk_main_color);
        SocketService.waitAdvancing("the second line", () -> row(lines, "hi amy").getCurrentTextColor() == lit);
        assertTrue(row(lines, "hello tom").getCurrentTextColor() != lit);

        // the translations, shown by the switch
        assertEquals(View.GONE, rows(lines, R.id.tv_sub_title).get(1).getVisibility());
        player.findViewById(R.id.translate_switch).performClick();
        assertEquals(View.VISIBLE, rows(lines, R.id.tv_sub_title).get(1).getVisibility());
        assertEquals("译hi amy", rows(lines, R.id.tv_sub_title).get(1).getText().toString());

        // at its end the list's next video plays, with its own lines
        SocketService.waitAdvancing("the next video", () -> row(lines, "bye tom") != null);
        showSurface();
        SocketService.waitAdvancing("playing the next", () -> video.currentState == Jzvd.CURRENT_STATE_PLAYING);
        assertEquals(DataSource.toDataSource(bye), shadowOf(((JZMediaIjkplayer) JZMediaManager.instance().jzMediaInterface).ijkMediaPlayer.mediaPlayer).getDataSource());
        assertEquals("bye tom", rows(lines, R.id.tv_title).get(0).getText().toString());
    }

    @Test
    public void job32_aSceneLetsTheUserPickARoleRecordsAndScoresItsLinesAndSavesThem() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity index = catalogue(host, () -> NewStandantSdkForThirdManager.getInstance().openSceneBook(host, BOOK, ignored()));
        ((View) row(index.findViewById(R.id.recyclerView), "Hello").getParent()).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(SimpleBackPage.TOUCH_SCENE.getValue(), intent.getIntExtra(SimpleNoActionBarActivity.BUNDLE_KEY_PAGE, 0));

        // the roles of the scene: all, Tom and Amy; the user plays Tom
        Activity scene = open(intent);
        ViewPager cards = scene.findViewById(R.id.cardViewPager);
        TextView go = scene.findViewById(R.id.goto_btn);
        waitFor("the roles", () -> cards.getAdapter().getCount() == 3);
        assertEquals("Hello", ((TextView) scene.findViewById(R.id.top_center_text)).getText().toString());
        cards.setCurrentItem(1);
        assertEquals("Tom", go.getText().toString());
        go.performClick();
        intent = shadowOf(scene).getNextStartedActivity();
        assertEquals(SimpleBackPage.TOUCH_SCENE_PLAYER.getValue(), intent.getIntExtra(SimpleNoActionBarActivity.BUNDLE_KEY_PAGE, 0));
        assertEquals(0, intent.getBundleExtra(SimpleNoActionBarActivity.BUNDLE_KEY_ARGS).getInt("roleIndex"));

        Activity player = open(intent);
        RecyclerView lines = player.findViewById(R.id.recyclerView);
        MinobexPlayer video = player.findViewById(R.id.videoplayer);
        waitFor("the lines", () -> rows(lines, R.id.tv_title).size() == 3);
        assertEquals(-1, (int) saved("hello tom").getScore());

        // read aloud: the video plays and stops at each of Tom's lines for the user to say it
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SdkInitializer.getInstance().init(app);
        waitFor("the refused SOE init", () -> server.soe().received("/api/initialize/v2").size() >= 1);
        UniTest.getInstance().updateUserInfo(UniTestUserInfo.with("pupil-7", "class-2", 1));
        SoeGate.open(server, new SOETAIEngine.Builder().setContext(app).setAppId("1")
                .setSecretId("tai-id").setSecretKey("tai-key").build(), 4);
        FedAudio.speech();
        video("hello_h264.mp4");
        player.findViewById(R.id.tv_speak).performClick();
        showSurface();
        CircleProgressBar ring = player.findViewById(R.id.cp_progress);
        int row = 0;
        for (String mine : new String[]{"hello tom", "how are you"}) {
            SocketService.waitAdvancing("Tom's line", () -> video.currentState == Jzvd.CURRENT_STATE_PAUSE && row(lines, mine).isSelected());
            assertEquals(View.VISIBLE, player.findViewById(R.id.rl_speak).getVisibility());
            int token = row / 2 + 1;
            waitFor("the engine's token", () -> server.soe().received("/api/acquire/v2").size() == token);
            SocketService.waitAdvancing("the recording", () -> ring.getProgress() >= 30);
            ring.performClick();

            // scored and saved, then the video plays on
            waitFor("the score", () -> saved(mine).getScore() >= 0);
            VoiceRecord record = saved(mine);
            assertTrue(record.getScore() + "", record.getScore() >= 60);
            assertTrue(new File(record.getPath()).length() > 0);
            int shown = row;
            SocketService.waitAdvancing("the score shown", () -> rows(lines, R.id.tv_score).get(shown).getVisibility() == View.VISIBLE);
            assertEquals(record.getScore() + "分", rows(lines, R.id.tv_score).get(row).getText().toString());
            row += 2;
        }
        assertEquals(-1, (int) saved("hi amy").getScore());
        assertEquals(View.GONE, rows(lines, R.id.tv_score).get(1).getVisibility());
        assertEquals("pupil-7", server.soe().received("/api/acquire/v2").get(1).params.get("userId"));

        // the user's recordings
        player.findViewById(R.id.tv_record).performClick();
        intent = shadowOf(player).getNextStartedActivity();
        assertEquals(SimpleBackPage.VOICE_RECORD.getValue(), intent.getIntExtra(SimpleNoActionBarActivity.BUNDLE_KEY_PAGE, 0));
        assertEquals("Hello", intent.getBundleExtra(SimpleNoActionBarActivity.BUNDLE_KEY_ARGS).getString("unitName"));
    }

    @Test
    public void theDialoguePreviewWaitsUntilEveryLineOfTheRoleIsRecorded() throws Exception {
        RespBookCatalog hello = JSON.parseArray(CATALOG, RespBookCatalog.class).get(1);
        Bundle args = new Bundle();
        args.putString("bookId", BOOK);
        args.putSerializable("bookCatalog", hello);
        args.putInt("roleIndex", 0);
        args.putString("roleName", "Tom");
        UIHelper.showSimpleNoActonBar(app, SimpleBackPage.TOUCH_SCENE_PLAYER, args, 1);
        Activity player = open(shadowOf(app).getNextStartedActivity());
        RecyclerView lines = player.findViewById(R.id.recyclerView);
        waitFor("the lines", () -> rows(lines, R.id.tv_title).size() == 3);

        player.findViewById(R.id.tv_prev).performClick();
        assertEquals("请先完成对话", ShadowToast.getTextOfLatestToast());
        assertTrue(!player.findViewById(R.id.tv_prev).isSelected());
        assertEquals(Jzvd.CURRENT_STATE_NORMAL, ((MinobexPlayer) player.findViewById(R.id.videoplayer)).currentState);
    }

    private static VoiceRecord saved(String line) {
        return DBManager.get().getVoiceRecordDao().queryScore(BOOK, "Hello", StudyTypeEnum.SCENE.getCode(), line);
    }
}
