package com.minobex.ns.ui.study.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minobex.ns.base.recycler.widget.RecyclerRefreshLayout;
import com.minobex.ns.model.SimpleBackPage;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.ui.SimpleNoActionBarVoiceRecordActivity;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.ui.fm.model.VoiceRecord;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.widget.EmptyLayout;
import com.minobex.organ.newstandard.testsupport.AppTestBase;
import com.minobex.sdkns.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** Job 35: my recordings of a unit, as the oral screen saved them, offline. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecordFragmentTest extends AppTestBase {
    private Activity host;

    @Before
    public void database() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // the study screens open the SDK's database before they save a recording
        DBManager.get().init(RuntimeEnvironment.getApplication());
    }

    private static VoiceRecord record(String unit, String title, int score, String uuid) {
        return new VoiceRecord(null, StudyTypeEnum.ORAL.getCode(), score, unit, null, null, "book1", title, uuid);
    }

    private Activity open(String unit) {
        Bundle bundle = new Bundle();
        bundle.putString("bookId", "book1");
        bundle.putSerializable("studyType", StudyTypeEnum.ORAL);
        bundle.putString("unitName", unit);
        UIHelper.showSimpleNoActonBar(host, SimpleBackPage.VOICE_RECORD, bundle);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SimpleNoActionBarVoiceRecordActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SimpleNoActionBarVoiceRecordActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theUnitsRecordingsAreListedWithTheirScoresAndARefreshShowsANewScore() {
        DBManager.get().getVoiceRecordDao().insertInTx(Arrays.asList(
                record("Module 1", "Hello, Amy.", 86, "s1.mp3"),
                record("Module 1", "Good morning.", -1, "s2.mp3"),
                record("Module 2", "Goodbye.", 40, "s3.mp3")));

        Activity screen = open("Module 1");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.error_layout).getVisibility());
        View first = row(screen, 0);
        assertEquals("Hello, Amy.", text(first, R.id.tv_title));
        assertEquals("86分", text(first, R.id.tv_score));
        assertEquals(screen.getColor(R.color.score2), ((TextView) first.findViewById(R.id.tv_score)).getCurrentTextColor());
        View second = row(screen, 1);
        assertEquals("Good morning.", text(second, R.id.tv_title));
        assertEquals("a sentence not yet tried shows no score", View.GONE, second.findViewById(R.id.tv_score).getVisibility());

        // the oral screen scores the second sentence; pulling the list down shows it
        VoiceRecord tried = DBManager.get().getVoiceRecordDao().queryScore("book1", "Module 1", StudyTypeEnum.ORAL.getCode(), "s2.mp3");
        tried.setScore(62);
        DBManager.get().getVoiceRecordDao().update(tried);
        RecyclerRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        refresh.onRefresh();
        ShadowLooper.idleMainLooper();
        second = row(screen, 1);
        assertEquals("62分", text(second, R.id.tv_score));
        assertEquals(screen.getColor(R.color.score1), ((TextView) second.findViewById(R.id.tv_score)).getCurrentTextColor());
        assertTrue(!refresh.isRefreshing());
    }

    @Test
    public void aUnitWithoutRecordingsShowsTheEmptyStateUntilOneIsSaved() {
        Activity screen = open("Module 3");
        EmptyLayout empty = screen.findViewById(R.id.error_layout);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无数据", empty.text.getText().toString());

        DBManager.get().getVoiceRecordDao().insertInTx(Arrays.asList(record("Module 3", "Thank you.", 30, "s4.mp3")));
        empty.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, empty.getVisibility());
        View row = row(screen, 0);
        assertEquals("30分", text(row, R.id.tv_score));
        assertEquals(screen.getColor(R.color.score0), ((TextView) row.findViewById(R.id.tv_score)).getCurrentTextColor());
    }

    @Test
    public void aRefreshThatFindsTheFirstRecordingHidesTheEmptyState() {
        Activity screen = open("Module 4");
        EmptyLayout empty = screen.findViewById(R.id.error_layout);
        assertEquals(View.VISIBLE, empty.getVisibility());

        DBManager.get().getVoiceRecordDao().insertInTx(Arrays.asList(record("Module 4", "See you.", 55, "s5.mp3")));
        ((RecyclerRefreshLayout) screen.findViewById(R.id.refreshLayout)).onRefresh();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("55分", text(row(screen, 0), R.id.tv_score));
    }
}
