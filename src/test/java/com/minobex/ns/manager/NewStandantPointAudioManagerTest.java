package com.minobex.ns.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.model.study.RespBookPageConfig;
import com.minobex.ns.model.study.touch.PageParams;
import com.minobex.ns.model.study.touch.PointAudioParams;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.sdk.UniNseSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The reading modes' rules: continuous reading, re-reading a span, repeating one sentence. */
@RunWith(RobolectricTestRunner.class)
public class NewStandantPointAudioManagerTest {
    private static final String URL = "https://cdn.example/books/book1/0_1.zip";

    private final Application app = RuntimeEnvironment.getApplication();
    private final NewStandantPointAudioManager modes = NewStandantPointAudioManager.getInstance();
    private final List<String> broadcasts = new ArrayList<>();
    private PageParams page;

    @Before
    public void pageOfThreeSentences() throws Exception {
        UniNseSDK.getInstance().initSuccess(JSON.parseObject("{\"userId\":\"9001\",\"token\":\"t\",\"resId\":\"r1\",\"resKey\":\"k1\"}"));
        page = new PageParams();
        page.setBookId("book1");
        page.setPageNo("page001");
        page.setRealNo("0");
        page.setZipTag("0_1");
        page.setModuleName("Unit1");
        BookInfo book = new BookInfo();
        book.setBookId("book1");
        book.setUrl(URL);
        RespBookPageConfig config = JSON.parseObject("{\"srClickRead\":[{\"audio\":\"s1.mp3\",\"translate\":\"一\"},"
                + "{\"audio\":\"s2.mp3\",\"translate\":\"二\"},{\"audio\":\"s3.mp3\",\"translate\":\"三\"}]}", RespBookPageConfig.class);
        for (int i = 1; i <= 3; i++) {
            File f = new File(audio(i));
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[]{1});
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio(i)), new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        modes.setMcontext(app);
        modes.setPointAudioParams("0", new PointAudioParams(page, book, config));
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("com.minobex.ns.ui.touch.point.nextpage"));
    }

    private static String audio(int sentence) {
        return DlManager.getInstance().getDownLoadLocPath(URL) + "/0_1/" + ResUNZip.MD5("s" + sentence + ".mp3", "r1_k1");
    }

    /** What plays now: the sentence's number, or 0 for nothing. */
    private int playing() {
        if (modes.getAudioLoader().getMediaPlayer() == null || !modes.getAudioLoader().getMediaPlayer().isPlaying()) {
            return 0;
        }
        String source = shadowOf(modes.getAudioLoader().getMediaPlayer()).getDataSource().toString();
        for (int i = 1; i <= 3; i++) {
            if (DataSource.toDataSource(audio(i)).toString().equals(source)) {
                return i;
            }
        }
        return -1;
    }

    private static void after(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void continuousReadingPlaysThePagesSentencesInOrderThenTurnsThePage() {
        modes.setStatus(1);
        modes.setCurentPageParams(page);
        modes.playCointuneRead();
        after(0);
        assertEquals(1, playing());
        after(500 + 300);
        assertEquals(2, playing());
        after(500 + 300);
        assertEquals(3, playing());
        assertTrue(broadcasts.isEmpty());
        after(500 + 300);
        assertEquals(0, playing());
        assertEquals(1, broadcasts.size());
    }

    @Test
    public void tappingASoundThatIsNotOnThePageDoesNotStopContinuousReading() {
        modes.setStatus(1);
        modes.setCurentPageParams(page);
        modes.playCointuneRead();
        after(0);
        assertEquals(1, playing());
        modes.insertAndPlayCotinueRead("/no/such.mp3");
        after(500 + 300);
        assertEquals("reading goes on to the next sentence", 2, playing());
    }

    @Test
    public void reReadingRepeatsTheChosenSpanAndASpanChosenBackwardsIsReadForwards() {
        modes.setStatus(2);
        // the user taps the third sentence first, then the second
        modes.setStartParams(page);
        modes.setStartReReadVoicePath(audio(3));
        modes.setStartReReadSequence(2);
        modes.setEndParams(page);
        modes.setEndReReadVoicePath(audio(2));
        modes.setEndReReadSequence(1);
        modes.sortReReadData();
        assertEquals(audio(2), modes.getStartReReadVoicePath());
        assertEquals(audio(3), modes.getEndReReadVoicePath());

        modes.setCurrentReReadParams(modes.getStartParams());
        modes.startReRead(1);
        after(0);
        assertEquals(2, playing());
        after(500 + 300);
        assertEquals(3, playing());
        after(500 + 300);
        assertEquals("back to the span's start, not on to the page's end", 2, playing());
        after(500 + 300);
        assertEquals(3, playing());
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void aSingleSentenceRepeatsAfterTheChosenIntervalUntilTheModeEnds() {
        SharedPreferencesUtils.setInt(app, "intervalmoduletime", 2);
        modes.setStatus(3);
        modes.playSingleRead(audio(1), "一");
        after(0);
        assertEquals(1, playing());
        after(500 + 1000);
        assertEquals(0, playing());
        after(1000);
        assertEquals(1, playing());

        modes.stopAllStatus();
        after(500 + 2000);
        assertFalse(playing() == 1);
    }
}
