/*
 * Single-method hook invoked for back-key presses, returning a boolean outcome.
 */
package com.syririx.xweb.callback;

/**
 * 返回键的监听
 */
public interface IBackPressedHandler {
    boolean onBackPressedHandler();
}
