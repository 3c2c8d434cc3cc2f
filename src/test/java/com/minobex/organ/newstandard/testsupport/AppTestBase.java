package com.minobex.organ.newstandard.testsupport;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.network.HostConfig;
import com.minobex.ns.ui.study.core.widget.anchor.NewAnchorImageView;
import com.minobex.ns.ui.study.core.widget.anchor.view.Anchor;
import com.liulishuo.okdownload.OkDownloadProvider;
import standin.StandinServer;

/**
 * Starts the backend stand-in for each test and points the app's TEST stage at it, through the
 * app's own stage switch.
 */
public abstract class AppTestBase {
    protected StandinServer server;

    @Before
    public void startStandin() throws Exception {
        server = new StandinServer().start();
        System.setProperty("standin.url", server.url());
        System.setProperty("standin.ws.url", server.speech().url());
        HostConfig.setHostStage(HostConfig.TEST);
        // Robolectric does not create the manifest's content providers as Android does
        Robolectric.setupContentProvider(OkDownloadProvider.class);
    }

    @After
    public void stopStandin() throws InterruptedException {
        // an answer still on its way would reach the app while the next test starts: it comes first
        if (server.answering()) {
            long end = System.currentTimeMillis() + 5_000;
            while (server.answering() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            Thread.sleep(100);
        }
        server.stop();
        System.clearProperty("standin.url");
        System.clearProperty("standin.ws.url");
    }

    /** Runs the main looper until the condition holds; the network answers on other threads. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    protected static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    protected static void click(Dialog dialog, int id) {
        View v = dialog.findViewById(id);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger's tap in the middle of a region of a page's picture. */
    protected static void tap(NewAnchorImageView view, int region) {
        Anchor a = view.getAnchors().get(region);
        float x = view.getWidth() * view.widthRatio * (a.left + a.right) / 2 / view.getIntrinsicWidth;
        float y = view.getHeight() * view.heightRatio * (a.top + a.bottom) / 2 / view.getIntrinsicHeight;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
