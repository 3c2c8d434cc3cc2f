package com.minobex.ns.ui.study.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minobex.ns.model.study.NewPageClickRead;
import com.minobex.ns.ui.study.ui.wight.NewXAiVideoView;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Job 29: a page's videos, played in order from the book's CDN, with the list to pick from. */
@RunWith(RobolectricTestRunner.class)
public class NewLookVideoTest extends AppTestBase {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void job29_thePagesVideosPlayInOrderAndAPickedOnePlays() throws Exception {
        write("book1/video/v1.mp4", "video one");
        write("book1/video/v2.mp4", "video two");
        write("book1/video/v1.srt", "1\n00:00:00,500 --> 00:00:02,000\nHello, I'm Tom.\n\n2\n00:00:02,500 --> 00:00:04,000\nHi, Tom!\n");
        server.sdk().books(data.getRoot());
        String v1 = server.url() + "/books/book1/video/v1.mp4";
        String v2 = server.url() + "/books/book1/video/v2.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(v1), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(v2), new ShadowMediaPlayer.MediaInfo(4000, 0));

        // as NewTouchLearnFragment hands a page's "PlayVideo" menu item over: the first chosen
        List<NewPageClickRead> videos = new ArrayList<>();
        videos.add(video(v1, "Unit 1 Hello", server.url() + "/books/book1/video/v1.srt", true));
        videos.add(video(v2, "Unit 1 Song", null, false));
        UniNseSDK.getInstance().setVideoList(videos);
        NewLookVideoActivity activity = Robolectric.buildActivity(NewLookVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewLookVideoActivity.class)).setup().get();
        NewXAiVideoView player = activity.videoView;

        waitFor("the first video", () -> player.state == NewXAiVideoView.STATE_PLAYING);
        assertEquals(DataSource.toDataSource(v1), shadowOf(player.getAliPlayer().mediaPlayer).getDataSource());
        assertEquals("Unit 1 Hello", player.titleTextView.getText().toString());
        // its subtitles come from the CDN and show as the video passes them
        waitFor("the subtitles", () -> server.sdk().requests("/books/book1/video/v1.srt").size() == 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Hello, I'm Tom.", ((TextView) activity.videoView.stv.getChildAt(0)).getText().toString());

        // at the end, a 3 s countdown, then the next video
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.mLlComplete.getVisibility());
        assertTrue(activity.nextPlay.getText().toString().endsWith("进入下一集"));
        waitFor("the second video", () -> player.state == NewXAiVideoView.STATE_PLAYING && activity.currentBean == videos.get(1));
        assertEquals(DataSource.toDataSource(v2), shadowOf(player.getAliPlayer().mediaPlayer).getDataSource());
        assertEquals(View.GONE, activity.mLlComplete.getVisibility());
        assertEquals(View.GONE, activity.videoView.stv.getVisibility());

        // the list shows both, the playing one marked; a tap plays the one tapped
        activity.videoView.selectVideo.performClick();
        assertEquals(View.VISIBLE, activity.mLlSelect.getVisibility());
        List<View> rows = rows(activity.mRvSelect);
        assertEquals(2, rows.size());
        assertEquals("Unit 1 Hello", ((TextView) rows.get(0).findViewById(R.id.video_title)).getText().toString());
        assertEquals("Unit 1 Song", ((TextView) rows.get(1).findViewById(R.id.video_title)).getText().toString());
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.video_play_status).getVisibility());
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.video_play_status).getVisibility());
        rows.get(0).performClick();
        waitFor("the first video again", () -> player.state == NewXAiVideoView.STATE_PLAYING);
        assertEquals(DataSource.toDataSource(v1), shadowOf(player.getAliPlayer().mediaPlayer).getDataSource());
        assertTrue(videos.get(0).isChoose);
        rows = rows(activity.mRvSelect);
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.video_play_status).getVisibility());
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.video_play_status).getVisibility());
    }

    private NewPageClickRead video(String url, String name, String srt, boolean chosen) {
        NewPageClickRead read = new NewPageClickRead();
        read.setLocalpath(url);
        read.setMediaName(name);
        read.setSrt(srt);
        read.isChoose = chosen;
        return read;
    }

    private void write(String path, String text) throws Exception {
        File f = new File(data.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }
}
