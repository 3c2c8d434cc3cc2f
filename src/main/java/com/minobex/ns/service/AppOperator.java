package com.minobex.ns.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the screens' background work (cache writes) off the main thread.
 */
public class AppOperator {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void runOnThread(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
