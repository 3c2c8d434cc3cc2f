package com.minobex.ns.ui.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minobex.ns.model.SimpleBackPage;
import com.minobex.ns.model.study.RespBook;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.service.NsData;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.ui.SimpleNoActionBarActivity;
import com.minobex.ns.ui.SimpleNoActionBarOralActivity;
import com.minobex.ns.ui.SimpleNoActionBarVoiceRecordActivity;
import com.minobex.ns.ui.SimpleNoActionBarVoiceTestActivity;
import com.minobex.ns.ui.study.ui.fm.model.VoiceRecord;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.ui.study.ui.oral.OralFragment;
import com.minobex.ns.widget.NoScrollViewPager;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.minobex.organ.newstandard.testsupport.FedAudio;
import com.minobex.organ.newstandard.testsupport.SocketService;
import com.minobex.organ.newstandard.testsupport.SoeGate;
import com.minobex.organ.newstandard.ui.CommonHtmlActivityTest;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdk.manager.NewStandantSdkForThirdManager;
import com.minobex.sdkns.R;
import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.core.lib.common.sdk.init.SdkInitializer;
import cn.alnora.soe.core.engine.impl.SOETAIEngine;

/** Jobs 31-34: the study screens the catalogue opens, behind the SDK's init check, with a test book. */
@RunWith(RobolectricTestRunner.class)
public class StudyPracticeTest extends AppTestBase {
    static final String WORDS = "{\"cid\":\"1\",\"cname\":\"Unit 1\",\"id\":1,\"RoleList\":[{\"RoleId\":\"1\",\"Name\":\"Tom\",\"Image\":\"tom.png\"},"
            + "{\"RoleId\":\"2\",\"Name\":\"Amy\",\"Image\":\"amy.png\"}],\"SentenceList\":["
            + "{\"RoleId\":\"1\",\"NetText\":\"good morning teacher\",\"SoundFile\":\"s1.mp3\",\"Trans\":\"老师早上好\",\"lrc\":\"[00:00.00,00:01.00]\"},"
            + "{\"RoleId\":\"2\",\"NetText\":\"good morning tom\",\"SoundFile\":\"s2.mp3\",\"Trans\":\"汤姆早上好\",\"lrc\":\"[00:01.00,00:02.00]\"}]}";

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private File book;

    @Before
    public void bookAndSpeech() throws Exception {
        book = data.newFolder("book1");
        put("book.json", "{\"group\":\"小学英语\",\"fileName\":\"book1\",\"showName\":\"一年级上册\",\"useOld\":true}");
        put("book/config.nse", "{\"moduleobj\":\"1,40,Unit 1\",\"resmobj\":\"m1\",\"resobj\":{\"m1\":{\"path\":\"m1.zip\",\"ver\":1}},\"audioresobj\":[]}");
        put("video/unit1.json", WORDS);
        put("audio/s1.mp3", "ID3 s1");
        put("audio/s2.mp3", "ID3 s2");
        server.sdk().books(data.getRoot());

        NewStandantSdkForThirdManager.getInstance().initData(app, "u1", "YOUR_APP_ID", "YOUR_APP_SECRET", "XINBIAOZHUNAPP", true, 0);
        waitFor("the init check", () -> server.sdk().requests("/ucenter/api/v1/app/init.nse").size() == 1);
        // behind the licence check: the state a good init answer gives
        UniNseSDK.getInstance().initSuccess(JSON.parseObject(
                "{\"userId\":\"9001\",\"ssoOpenid\":\"sso-9001\",\"token\":\"t-9001\",\"resId\":\"r1\",\"resKey\":\"k1\"}"));
        // the study types open to this user, no book bought (the stand-in sells nothing by itself)
        server.sdk().grantStudyTypes("9001");
        NewStandantSdkForThirdManager.getInstance().setHasInit(true);
        // the book on the shelf: the SDK's database open and the book's modules saved, as adding it does
        DBManager.get().init(app);
        RespBook shelf = new RespBook();
        shelf.setBooks("book1");
        shelf.setShowName("一年级上册");
        NsData.saveBookConfig(app, shelf, null);
        waitFor("the book's modules", () -> DBManager.get().getBookInfoDao() != null
                && !DBManager.get().getBookInfoDao().queryBookInfoByBookId("book1").isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // a user already logged in when the SDKs start
        CommonHtmlActivityTest.logIn();
        SdkInitializer.getInstance().init(app);
        waitFor("the refused SOE init", () -> server.soe().received("/api/initialize/v2").size() >= 1);
        FedAudio.speech();
    }

    private void put(String path, String content) throws IOException {
        File f = new File(book, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** The media the stand-in serves, as the player sees it: one second long. */
    private String media(String path) {
        String url = server.url() + "/books/book1/" + path;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return url;
    }

    static RespBookCatalog catalog(String title, String ct2) {
        RespBookCatalog c = new RespBookCatalog();
        c.setTitle(title);
        c.setCt2(ct2);
        c.setAudio(ct2.replace(".xml", ".mp3"));
        c.setPNumber(2);
        c.setViewMode(6);
        return c;
    }

    /** The screen the catalogue (BookIndexFragment) opens for a unit, with the arguments it gives. */
    private <T extends Activity> T open(Class<T> screen, SimpleBackPage page, Bundle args) {
        Intent intent = new Intent(app, screen)
                .putExtra(SimpleNoActionBarActivity.BUNDLE_KEY_PAGE, page.getValue())
                .putExtra(SimpleNoActionBarActivity.BUNDLE_KEY_ARGS, args);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Behind the engine licence: the screens' question type 4 scheduled to an engine with its credentials. */
    private void openEngine() {
        SoeGate.open(server, new SOETAIEngine.Builder().setContext(app).setAppId("1")
                .setSecretId("tai-id").setSecretKey("tai-key").build(), 4);
    }

    /** Lets the main looper run for a while of real time, as the microphone records. */
    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static VoiceRecord best(StudyTypeEnum type, String sound) {
        return DBManager.get().getVoiceRecordDao().queryScore("book1", "Unit 1", type.getCode(), sound);
    }

    /** The page of the pager that holds the view id. */
    static View page(NoScrollViewPager pager, int id) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static Intent next(Activity activity, Class<?> screen, SimpleBackPage page) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(page.getValue(), intent.getIntExtra(SimpleNoActionBarActivity.BUNDLE_KEY_PAGE, -1));
        return intent;
    }

    private SimpleNoActionBarOralActivity openOral(RespBookCatalog unit) {
        Bundle args = new Bundle();
        args.putString("bookId", "book1");
        args.putSerializable("bookCatalog", unit);
        args.putSerializable("bookCatalogGroup", (Serializable) new ArrayList<>(Arrays.asList(unit)));
        return open(SimpleNoActionBarOralActivity.class, SimpleBackPage.TOUCH_ORAL, args);
    }

    @Test
    public void job33_oralPracticePlaysTheReferenceRecordsScoresAndListsTheAttempt() throws Exception {
        String s1 = media("audio/s1.mp3");
        SimpleNoActionBarOralActivity screen = openOral(catalog("Unit 1", "unit1.xml"));
        OralFragment oral = (OralFragment) screen.getCurrentFragment();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        SocketService.waitAdvancing("the sentences", () -> list.getChildCount() == 2);
        assertEquals("Unit 1", ((TextView) screen.findViewById(R.id.top_center_text)).getText().toString());
        TextView first = list.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals("good morning teacher", first.getText().toString());
        assertTrue(server.sdk().requests("/books/book1/video/unit1.json").size() == 1);

        // the reference, from the CDN
        first.performClick();
        SocketService.waitAdvancing("the reference", () -> oral.audioLoader.getMediaPlayer() != null
                && oral.audioLoader.getMediaPlayer().isPlaying());
        assertEquals(DataSource.toDataSource(s1), shadowOf(oral.audioLoader.getMediaPlayer()).getDataSource());
        SocketService.waitAdvancing("the end of the reference", () -> !list.getChildAt(0).findViewById(R.id.tv_title).isSelected());

        // record the sentence, then tap again to stop
        openEngine();
        list.getChildAt(0).findViewById(R.id.record_view).performClick();
        waitFor("the engine's token", () -> server.soe().received("/api/acquire/v2").size() == 1);
        waitFor("the prompt", () -> "请朗读".equals(ShadowToast.getTextOfLatestToast()));
        idle(1500);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.cp_progress).getVisibility());
        list.getChildAt(0).findViewById(R.id.record_view).performClick();
        waitFor("the score", () -> list.getChildAt(0).findViewById(R.id.tv_score).getVisibility() == View.VISIBLE);
        String shown = ((TextView) list.getChildAt(0).findViewById(R.id.tv_score)).getText().toString();
        VoiceRecord record = best(StudyTypeEnum.ORAL, "s1.mp3");
        assertEquals(record.getScore() + "分", shown);
        assertTrue(shown, record.getScore() >= 60);
        assertTrue(new File(record.getPath()).length() > 0);
        assertEquals(-1, (int) best(StudyTypeEnum.ORAL, "s2.mp3").getScore());
        assertEquals("7", server.soe().received("/api/acquire/v2").get(0).params.get("userId"));

        // my recordings
        screen.findViewById(R.id.tv_record).performClick();
        Bundle shownArgs = next(screen, SimpleNoActionBarVoiceRecordActivity.class, SimpleBackPage.VOICE_RECORD)
                .getBundleExtra(SimpleNoActionBarActivity.BUNDLE_KEY_ARGS);
        assertEquals("Unit 1", shownArgs.getString("unitName"));
        assertEquals(StudyTypeEnum.ORAL, shownArgs.getSerializable("studyType"));
    }

    @Test
    public void aPageWithoutItsBookRecordStillPlaysTheReferenceAndScoresTheContinuousReading() throws Exception {
        String s1 = media("audio/s1.mp3");
        media("audio/s2.mp3");
        // a unit printed before the book's first module (page 1): no book record holds its page
        RespBookCatalog unit = catalog("Unit 1", "unit1.xml");
        unit.setPNumber(0);
        assertNull(DBManager.get().getBookInfoDao().queryBookInfoByPageNo("book1", 0));
        SimpleNoActionBarOralActivity screen = openOral(unit);
        OralFragment oral = (OralFragment) screen.getCurrentFragment();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        SocketService.waitAdvancing("the sentences", () -> list.getChildCount() == 2);

        // continuous reading: the first sentence's reference from the CDN, then its recording
        openEngine();
        // a moment on the page first: the middle button drops a tap within a second of the last
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.tv_middle).performClick();
        SocketService.waitAdvancing("the reference", () -> oral.audioLoader.getMediaPlayer() != null
                && oral.audioLoader.getMediaPlayer().isPlaying());
        assertEquals(DataSource.toDataSource(s1), shadowOf(oral.audioLoader.getMediaPlayer()).getDataSource());
        SocketService.waitAdvancing("the recording", () -> list.getChildAt(0).findViewById(R.id.cp_progress).getVisibility() == View.VISIBLE);
        waitFor("the engine's token", () -> server.soe().received("/api/acquire/v2").size() == 1);
        waitFor("the prompt", () -> "请朗读".equals(ShadowToast.getTextOfLatestToast()));
        idle(1500);
        list.getChildAt(0).findViewById(R.id.record_view).performClick();
        waitFor("the score", () -> list.getChildAt(0).findViewById(R.id.tv_score).getVisibility() == View.VISIBLE);
        assertEquals(best(StudyTypeEnum.ORAL, "s1.mp3").getScore() + "分",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_score)).getText().toString());
    }

    @Test
    public void job34_voiceTestRunsItsQuestionsAndShowsTheReport() throws Exception {
        Bundle args = new Bundle();
        args.putString("bookId", "book1");
        args.putString("bookName", "一年级上册");
        args.putSerializable("bookCatalog", catalog("Unit 1", "unit1.xml"));
        args.putString("groupName", "小学英语");
        SimpleNoActionBarVoiceTestActivity screen = open(SimpleNoActionBarVoiceTestActivity.class, SimpleBackPage.TOUCH_VOICE_TEST, args);
        NoScrollViewPager pager = screen.findViewById(R.id.cardViewPager);
        TextView counter = screen.findViewById(R.id.top_center_text);
        SocketService.waitAdvancing("the questions", () -> pager.getAdapter().getCount() == 3);
        assertEquals("一年级上册 1/2", counter.getText().toString());
        View record = screen.findViewById(R.id.record_view);
        openEngine();

        for (int q = 0; q < 2; q++) {
            pager.setCurrentItem(q);
            record.performLongClick();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.cp_progress).getVisibility());
            int token = q + 1;
            waitFor("the engine's token", () -> server.soe().received("/api/acquire/v2").size() == token);
            idle(1500);
            record.performClick();
            String sound = q == 0 ? "s1.mp3" : "s2.mp3";
            waitFor("the score of question " + (q + 1), () -> best(StudyTypeEnum.TEST, sound).getScore() >= 0);
            if (q == 0) {
                // the last page is the incomplete report until every question has a recording
                pager.setCurrentItem(2);
                SocketService.waitAdvancing("the report", () -> page(pager, R.id.ll_01) != null);
                page(pager, R.id.ll_01).findViewById(R.id.ll_01).performClick();
                assertEquals(1, pager.getCurrentItem());
                assertEquals("一年级上册 2/2", counter.getText().toString());
            }
        }
        pager.setCurrentItem(2);
        SocketService.waitAdvancing("the score report", () -> page(pager, R.id.tv_rate1) != null);
        View report = page(pager, R.id.tv_rate1);
        int s1 = best(StudyTypeEnum.TEST, "s1.mp3").getScore();
        int s2 = best(StudyTypeEnum.TEST, "s2.mp3").getScore();
        assertTrue(s1 + " " + s2, s1 >= 60 && s2 >= 60);
        assertEquals(String.valueOf((s1 + s2) / 2), ((TextView) report.findViewById(R.id.tv_01)).getText().toString());
        assertTrue(report.findViewById(R.id.tv_rate3).isSelected());
        report.findViewById(R.id.ll_04).performClick();
        assertEquals("Unit 1", next(screen, SimpleNoActionBarVoiceRecordActivity.class, SimpleBackPage.VOICE_RECORD)
                .getBundleExtra(SimpleNoActionBarActivity.BUNDLE_KEY_ARGS).getString("unitName"));
    }
}
