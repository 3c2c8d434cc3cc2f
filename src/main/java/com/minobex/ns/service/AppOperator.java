package com.minobex.ns.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's background work (cache writes and the like) off the main thread.
 */
public class AppOperator {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void runOnThread(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
