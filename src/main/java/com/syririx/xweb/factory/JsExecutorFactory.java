/*
 * Resolves an event name to a JS method executor; the switch has no cases, so every event yields
 * null.
 */
package com.syririx.xweb.factory;

import com.syririx.xweb.js.abs.IJsMethodExecutor;

/**
 * Js 调用Native的一些解析器
 */
public class JsExecutorFactory {
    public static IJsMethodExecutor createExecutor(String event){

        // A null event throws NullPointerException when switched on.
        switch (event){

        }

        return  null;
    }
}
