package com.syririx.xutilslib;

import com.minobex.ns.alice.usoe.util.SdkRxTimerUtil;

/**
 * The app's timer: the same single-disposable timer as the SDK's {@link SdkRxTimerUtil}, with an
 * instance of its own so app and SDK timers do not cancel each other.
 */
public class RxTimerUtil extends SdkRxTimerUtil {
    public static volatile RxTimerUtil instance;

    public static RxTimerUtil getInstance() {
        if (instance == null) {
            synchronized (RxTimerUtil.class) {
                if (instance == null) {
                    instance = new RxTimerUtil();
                }
            }
        }
        return instance;
    }
}
