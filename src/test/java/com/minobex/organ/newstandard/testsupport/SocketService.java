package com.minobex.organ.newstandard.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.alnora.clio.engine.websocket.WebSocketService;

/**
 * The speech engine's socket service as Android would run it: created and bound on request; and
 * waiting while the main looper's clock runs on, for its delayed (backoff) reconnects.
 */
public final class SocketService {

    public static WebSocketService register() {
        Application app = RuntimeEnvironment.getApplication();
        WebSocketService service = Robolectric.setupService(WebSocketService.class);
        Intent intent = new Intent(app, WebSocketService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, WebSocketService.class), service.onBind(intent));
        return service;
    }

    /** Like AppTestBase.waitFor, but the main looper's clock advances 50 ms per round. */
    public static void waitAdvancing(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
