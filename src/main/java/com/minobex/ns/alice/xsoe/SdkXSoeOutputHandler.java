package com.minobex.ns.alice.xsoe;

/**
 * 描述：XSOE 日志输出 Callback
 **/

public interface SdkXSoeOutputHandler {

    /**
     * 日志 Callback
     *
     * @param tag     标签
     * @param message 日志
     */
    void handleLog(String tag, String message);
}
