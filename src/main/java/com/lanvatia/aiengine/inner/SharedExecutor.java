package com.lanvatia.aiengine.inner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's two threads: work (engine calls, recorder hand-offs) and callbacks to the app, each
 * running its tasks in order.
 */
public class SharedExecutor {
    public static final ExecutorService workExecutor = Executors.newSingleThreadExecutor();
    public static final ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();
}
