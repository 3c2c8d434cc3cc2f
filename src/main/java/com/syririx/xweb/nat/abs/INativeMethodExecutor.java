/*
 * Contract for bridge executors: one method supplies data when H5 calls native, the other handles
 * JS replies to native-initiated calls.
 */
package com.syririx.xweb.nat.abs;

import com.syririx.xweb.HybridConfig;

public interface INativeMethodExecutor {

    /**
     * 向JS传值（H5主动调用Native的方法时用）
     */
    String makeNativeData();

    /**
     * Native主动调用JS的方法，JS回调时 ，可以指定到这个地方处理
     */
    void dealJsBackData(String bridgeCallHandlerName, HybridConfig hybridConfig);
}
