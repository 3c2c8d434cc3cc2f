/*
 * Resolves an event name to a native method executor; the switch has no cases, so every event
 * yields null.
 */
package com.syririx.xweb.factory;

import com.syririx.xweb.nat.abs.INativeMethodExecutor;

/**
 * Web 调用Native的一些方法
 */
public class NativeExecutorFactory {

    public static INativeMethodExecutor createExecutor(String event){
        // A null event throws NullPointerException when switched on.
        switch (event){

        }

        return null;
    }
}
