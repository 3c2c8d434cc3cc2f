package com.syririx.xutilslib;

import com.minobex.ns.alice.usoe.util.SdkRxTimerUtil;

import java.lang.ref.WeakReference;

/**
 * A timer tick that holds its owner (a screen or view) weakly: once the owner is gone, ticks are
 * dropped instead of keeping it alive.
 */
public abstract class WeakRefRxTimer implements SdkRxTimerUtil.IRxNext {
    public final WeakReference<Object> owner;

    public WeakRefRxTimer(Object owner) {
        this.owner = new WeakReference<>(owner);
    }

    public abstract void next(long number);

    @Override
    public void doNext(long number) {
        if (owner.get() != null) {
            next(number);
        }
    }
}
