/*
 * Callbacks the host app supplies to receive log text and named method calls with parameters from
 * the web layer.
 */
package com.syririx.xweb.callback;

/**
 * 面向开发者的一些Callback
 */
public interface HybridCallback {
    //返回的log
    void onLog(String msg);

    void onMethod(String method, String param);
}
