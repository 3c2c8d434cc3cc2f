/*
 * Declares one method, callbback, which takes no arguments and returns nothing, for callers to
 * implement as a callback.
 */
package com.minobex.ns.ui.study.core.base;

public interface CommonCallback {
    void callbback();
}
