/*
 * Executor for native-to-JS calls that supplies no data, returning null from makeNativeData.
 */
package com.syririx.xweb.nat;

import com.syririx.xweb.nat.abs.AbsNativeExecutor;

public class NativeCallJsExecutor extends AbsNativeExecutor {
    @Override
    public String makeNativeData() {
        return null;
    }
}
