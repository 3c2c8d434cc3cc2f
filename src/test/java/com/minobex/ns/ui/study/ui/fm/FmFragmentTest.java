package com.minobex.ns.ui.study.ui.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.model.study.NewBookList;
import com.minobex.ns.model.study.WalkManList;
import com.minobex.ns.ui.SimpleNoActionBarFMActivity;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.ui.fm.service.AudioPlayer;
import com.minobex.ns.ui.study.ui.fm.service.PlayService;
import com.minobex.ns.widget.lrcview.LrcView;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdk.listener.InitAndOpenBookListener;
import com.minobex.sdk.manager.NewStandantSdkForThirdManager;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.http.TextHttpResponseHandler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import cz.msebera.android.httpclient.Header;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Job 30: a new-format book's FM audio with lyrics and playlist, behind the SDK's init check. */
@RunWith(RobolectricTestRunner.class)
public class FmFragmentTest extends AppTestBase {
    private static final String AES = "k-aes-fm";
    private static final String[][] TRACKS = {
            // unit, title, seconds, lyrics
            {"u1", "Unit 1 Hello", "6", "[00:00.00]Hello, I'm Amy.\n[00:02.00]Hi, Amy. I'm Sam.\n[00:04.00]Nice to meet you."},
            {"u2", "Unit 2 Colours", "4", "[ti:Colours]\n[00:00.00]Red and blue.\n[00:02.50]Green and yellow."},
            {"u3", "Unit 3 Numbers", "5", "[00:00.00]One, two, three."},
    };

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private final NewStandantSdkForThirdManager sdk = NewStandantSdkForThirdManager.getInstance();
    private Activity host;

    @Before
    public void book() throws Exception {
        File dir = data.newFolder("kb1");
        Files.write(new File(dir, "book.json").toPath(), ("{\"group\":\"初中英语\",\"fileName\":\"kb1\",\"resName\":\"kb1\","
                + "\"showName\":\"七年级上册\",\"useOld\":false,\"secretKey\":\"c2VjcmV0\",\"cover\":\""
                + server.url() + "/ucenter/obs/kb1/cover.png\"}").getBytes(StandardCharsets.UTF_8));
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "cover.png"));
        String walkman = "{\"walkmanZip\":\"walkman.zip\",\"walkmanFolder\":\"walkman\",\"catalog\":["
                + "{\"groupId\":\"g1\",\"showName\":\"Starter\",\"list\":[" + unit(0) + "," + unit(1) + "]},"
                + "{\"groupId\":\"g2\",\"showName\":\"Module 1\",\"list\":[" + unit(2) + "]}]}";
        String name = ResUNZip.MD5("walkman.json", AES);
        Files.write(new File(dir, name).toPath(), encrypt(walkman, name + AES));
        server.sdk().books(data.getRoot());

        Application app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.initData(app, "u1", "YOUR_APP_ID", "YOUR_APP_SECRET", "XINBIAOZHUNAPP", true, 0);
        waitFor("the refused init check", () -> server.sdk().requests("/ucenter/api/v1/log/action.nse").size() == 1);
        // the test's own calls in place of the passed licence checks: the init answer and the
        // book's AES key that its secretKey opens to
        UniNseSDK.getInstance().initSuccess(JSON.parseObject(
                "{\"userId\":\"9001\",\"ssoOpenid\":\"sso-9001\",\"token\":\"t-9001\",\"resId\":\"r1\",\"resKey\":\"k1\"}"));
        // the study types open to this user, no book bought (the stand-in sells nothing by itself)
        server.sdk().grantStudyTypes("9001");
        sdk.setHasInit(true);
        UniNseSDK.getInstance().setAesKey(AES);

        // the book's downloaded walkman files, where the download puts them (issue 7's job)
        for (String[] t : TRACKS) {
            String audio = local(t[0] + ".mp3");
            new File(audio).getParentFile().mkdirs();
            Files.write(new File(audio).toPath(), new byte[]{'I', 'D', '3'});
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio),
                    new ShadowMediaPlayer.MediaInfo(Integer.parseInt(t[2]) * 1000, 0));
            String lrcName = ResUNZip.MD5(t[0] + ".lrc", AES);
            Files.write(new File(local(t[0] + ".lrc")).toPath(), encrypt(t[3], lrcName + AES));
        }
        // the FM screen binds the play service; the host hands it the service's binder
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
                Robolectric.buildService(PlayService.class).create().get().onBind(new Intent(app, PlayService.class)));
    }

    private static String unit(int i) {
        String[] t = TRACKS[i];
        return "{\"unitId\":\"" + t[0] + "\",\"showName\":\"Unit " + (i + 1) + "\",\"resource\":[{\"audio\":\"walkman/" + t[0]
                + ".mp3\",\"audioShowName\":\"" + t[1] + "\",\"lrc\":\"walkman/" + t[0] + ".lrc\",\"duration\":"
                + Integer.parseInt(t[2]) * 1000 + "}]}";
    }

    private static String local(String file) {
        return DlManager.getInstance().getDownLoadPath() + "/kb1/walkman/" + ResUNZip.MD5(file, AES);
    }

    /** What the SDK does for a new-format book past its key: the book entry, walkman.json, then the FM page. */
    private Intent openFm() throws Exception {
        UniNseSDK core = UniNseSDK.getInstance();
        core.setChannel("XINBIAOZHUNAPP");
        core.setNewKbBook(true);
        List<String> done = new CopyOnWriteArrayList<>();
        core.getTextBookList(host, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                core.setNewBookListItemDetail(JSON.parseObject(body, NewBookList.class).getData().get(0).getItems().get(0));
                done.add("list");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                done.add("list failed");
            }
        });
        String name = ResUNZip.MD5("walkman.json", AES);
        core.requestBookJsonUrl(host, "kb1", name, name + AES, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done.add("walkman failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                core.setWalkManList(JSON.parseObject(response.body().string(), WalkManList.class));
                done.add("walkman");
            }
        });
        waitFor("the book entry and walkman.json", () -> done.size() == 2);
        assertTrue(done.toString(), done.contains("list") && done.contains("walkman"));
        sdk.openNewFmBook(host, "kb1", new InitAndOpenBookListener() {
            @Override
            public void onSuccess(String code, String msg) {
                done.add(code);
            }

            @Override
            public void onFailure(String code, String message) {
                done.add("fail:" + code);
            }
        });
        assertEquals("success", done.get(2));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SimpleNoActionBarFMActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(35, intent.getIntExtra("BUNDLE_KEY_PAGE", -1));
        return intent;
    }

    private static ActivityController<SimpleNoActionBarFMActivity> start(Intent intent) {
        ActivityController<SimpleNoActionBarFMActivity> c = Robolectric.buildActivity(SimpleNoActionBarFMActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static LrcView lyrics(Activity a) {
        return a.findViewById(R.id.lrc_view_single);
    }

    private static String lyricLine(Activity a) {
        LrcView lrc = lyrics(a);
        return lrc.mLrcEntryList.get(lrc.mCurrentLine).getText();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void play(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    private static void tap(View v, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 240, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The inner row of a unit in the playlist overlay. */
    private static View unitRow(Activity a, int group, int unit) {
        RecyclerView groups = a.findViewById(R.id.mulu_rv);
        layout(groups);
        RecyclerView units = groups.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.recyclerView);
        layout(units);
        return units.findViewHolderForAdapterPosition(unit).itemView;
    }

    @Test
    public void theFmPagePlaysTheWalkmanWithLyricsAndPlaylistAndResumesTheLastTrack() throws Exception {
        Intent intent = openFm();
        ActivityController<SimpleNoActionBarFMActivity> first = start(intent);
        Activity fm = first.get();
        assertEquals("Unit 1 Hello", text(fm, R.id.tv_title));
        assertEquals("Unit 1", text(fm, R.id.tv_artist));
        assertEquals("00:06", text(fm, R.id.tv_total_time));
        assertEquals("Hello, I'm Amy.", lyricLine(fm));
        assertTrue("playing", fm.findViewById(R.id.iv_play).isSelected());
        assertEquals(2, ((ViewGroup) fm.findViewById(R.id.il_indicator)).getChildCount());

        // the lyric line follows the playback position
        play(Duration.ofMillis(2400));
        assertEquals("Hi, Amy. I'm Sam.", lyricLine(fm));
        SeekBar bar = fm.findViewById(R.id.sb_progress);
        assertTrue(bar.getProgress() >= 2100 && bar.getProgress() <= 2400);
        assertEquals(1, ((LrcView) fm.findViewById(R.id.lrc_view_full)).mCurrentLine);

        // dragging the progress bar seeks
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(4500);
        drag.onStopTrackingTouch(bar);
        assertEquals("Nice to meet you.", lyricLine(fm));
        assertEquals("00:04", text(fm, R.id.tv_current_time));
        play(Duration.ofMillis(600));
        assertTrue(bar.getProgress() >= 4800);

        // next, previous; there is none before the first
        click(fm, R.id.iv_next);
        assertEquals("Unit 2 Colours", text(fm, R.id.tv_title));
        assertEquals("Red and blue.", lyricLine(fm));
        click(fm, R.id.iv_prev);
        assertEquals("Unit 1 Hello", text(fm, R.id.tv_title));
        click(fm, R.id.iv_prev);
        assertEquals("Unit 1 Hello", text(fm, R.id.tv_title));

        // speed: 1.0 -> 1.2 -> 0.8
        ImageView speed = fm.findViewById(R.id.iv_speed);
        click(fm, R.id.iv_speed);
        assertEquals(2, speed.getDrawable().getLevel());
        assertEquals(R.drawable.ic_beisu_12_xbz, shadowOf(speed.getDrawable()).getCreatedFromResId());
        click(fm, R.id.iv_speed);
        assertEquals(R.drawable.ic_beisu_08_xbz, shadowOf(speed.getDrawable()).getCreatedFromResId());

        // the playlist shows the walkman's groups with the playing unit marked, and jumps to a unit
        click(fm, R.id.iv_play_list);
        assertEquals(View.VISIBLE, fm.findViewById(R.id.rl_mulu).getVisibility());
        assertEquals(View.VISIBLE, unitRow(fm, 0, 0).findViewById(R.id.iv).getVisibility());
        assertEquals(View.INVISIBLE, unitRow(fm, 0, 1).findViewById(R.id.iv).getVisibility());
        View unit3 = unitRow(fm, 1, 0);
        assertEquals("Unit 3", ((TextView) unit3.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("00:05", ((TextView) unit3.findViewById(R.id.tv_page)).getText().toString());
        unit3.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, fm.findViewById(R.id.rl_mulu).getVisibility());
        assertEquals("Unit 3 Numbers", text(fm, R.id.tv_title));
        assertEquals("One, two, three.", lyricLine(fm));

        // the cover was fetched from the book list's entry for the next visit
        File cover = new File(DlManager.getInstance().getDownLoadPath() + "/kb1/audiolrc/pickb1");
        waitFor("the cover", cover::isFile);
        assertEquals(1, server.sdk().requests("/ucenter/obs/kb1/cover.png").size());

        // leaving and coming back resumes the last track, with the cover on the disc
        first.pause().stop().destroy();
        Activity again = start(intent).get();
        assertEquals("Unit 3 Numbers", text(again, R.id.tv_title));
        assertTrue(again.findViewById(R.id.iv_play).isSelected());
        BitmapDrawable disc = (BitmapDrawable) ((ImageView) again.findViewById(R.id.iv_pic)).getDrawable();
        assertNotNull(disc);
        assertEquals("the cover cut round from its middle square", 40, disc.getBitmap().getWidth());
    }

    @Test
    public void aCoverDownloadCutOffMidwayLeavesNoBrokenCoverForTheNextVisit() throws Exception {
        server.sdk().cutAfter("kb1/cover.png", 20);
        start(openFm());
        waitFor("the cut cover download to fail", () -> ShadowLog.getLogsForTag("NSSDK").stream()
                .anyMatch(l -> l.msg.startsWith("saveImage " + server.url() + "/ucenter/obs/kb1/cover.png")));
        assertEquals(1, server.sdk().requests("/ucenter/obs/kb1/cover.png").size());
        File cover = new File(DlManager.getInstance().getDownLoadPath() + "/kb1/audiolrc/pickb1");
        assertFalse("a truncated cover was left under the cover's name", cover.exists());
    }

    @Test
    public void theListLoopsAtTheEndOfEachTrackAndSingleModeRepeatsIt() throws Exception {
        Activity fm = start(openFm()).get();
        ImageView mode = fm.findViewById(R.id.iv_mode);
        assertEquals(0, mode.getDrawable().getLevel());

        // loop: a finished track goes on to the next, and the last one back to the first
        play(Duration.ofMillis(6500));
        assertEquals("Unit 2 Colours", text(fm, R.id.tv_title));
        click(fm, R.id.iv_next);
        assertEquals("Unit 3 Numbers", text(fm, R.id.tv_title));
        play(Duration.ofMillis(5500));
        assertEquals("Unit 1 Hello", text(fm, R.id.tv_title));

        // single: a finished track starts again
        click(fm, R.id.iv_mode);
        assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());
        assertEquals(1, mode.getDrawable().getLevel());
        play(Duration.ofMillis(6500));
        assertEquals("Unit 1 Hello", text(fm, R.id.tv_title));
        assertEquals("Hello, I'm Amy.", lyricLine(fm));
        assertTrue(fm.findViewById(R.id.iv_play).isSelected());

        // pausing, then tapping a lyric line plays from that line
        click(fm, R.id.iv_play);
        assertFalse(fm.findViewById(R.id.iv_play).isSelected());
        LrcView full = fm.findViewById(R.id.lrc_view_full);
        layout(full);
        tap(full, 400 + (2 - full.mCurrentLine) * full.mLineHeight);
        assertTrue(fm.findViewById(R.id.iv_play).isSelected());
        assertEquals("Nice to meet you.", lyricLine(fm));

        click(fm, R.id.iv_mode);
        assertEquals("列表循环", ShadowToast.getTextOfLatestToast());
        assertEquals(0, mode.getDrawable().getLevel());
    }

    @Test
    public void anOldFormatBooksTracksAreKeptOnceOverThreeVisits() throws Exception {
        // the book's downloaded FM package: its track list under ResUNZip's name, opened with the SDK's resource key
        String pk = ResUNZip.MAKEKEY("r1", "k1");
        File lrc = new File(DlManager.getInstance().getDownLoadPath(), "book1/audiolrc");
        lrc.mkdirs();
        StringBuilder list = new StringBuilder();
        for (String[] t : TRACKS) {
            list.append(list.length() == 0 ? "[" : ",").append("{\"audio\":\"").append(t[0]).append(".mp3\"}");
        }
        String name = ResUNZip.MD5("list.json", pk);
        Files.write(new File(lrc, name).toPath(), encrypt(list + "]", name + pk));
        Files.write(new File(lrc.getParentFile(), "book_res_package.json").toPath(),
                "{\"audioresobj\":[{\"path\":\"https://cdn.example/books/book1/audiolrc.zip\"}]}".getBytes(StandardCharsets.UTF_8));
        UniNseSDK.getInstance().setChannel("XINBIAOZHUNAPP");
        sdk.openFmBook(host, "book1", new InitAndOpenBookListener() {
            @Override
            public void onSuccess(String code, String msg) {
            }

            @Override
            public void onFailure(String code, String message) {
                throw new AssertionError(code + " " + message);
            }
        });
        Intent intent = shadowOf(host).getNextStartedActivity();
        for (int visit = 0; visit < 3; visit++) {
            start(intent).pause().stop().destroy();
        }
        List<String> titles = new ArrayList<>();
        AudioPlayer.get().musicList.forEach(m -> titles.add(m.getTitle()));
        assertEquals(Arrays.asList("u1", "u2", "u3"), titles);
    }

    /** A book file in its own format: AES/CBC with the key the app derives from the token. */
    private static byte[] encrypt(String text, String token) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ResUNZip.MD5(token).substring(0, 16).getBytes(), "AES"),
                new IvParameterSpec(ResUNZip.AES_IV.getBytes()));
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }
}
