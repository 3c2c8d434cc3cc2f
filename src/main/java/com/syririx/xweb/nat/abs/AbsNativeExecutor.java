/*
 * Base executor that leaves makeNativeData to subclasses and makes dealJsBackData a no-op, so a
 * subclass overrides it only when it handles a JS callback.
 */
package com.syririx.xweb.nat.abs;

import com.syririx.xweb.HybridConfig;

public abstract class AbsNativeExecutor implements INativeMethodExecutor {

    public String result = "AbsNativeExecutor";

    @Override
    public abstract String makeNativeData();

    @Override
    public void dealJsBackData(String bridgeCallHandlerName, HybridConfig hybridConfig) {
    }
}
