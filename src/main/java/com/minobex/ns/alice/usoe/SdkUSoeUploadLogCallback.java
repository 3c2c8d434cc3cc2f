/*
 * Receives a message, detail and optional data for each key step SdkUSoeComponent logs.
 */
package com.minobex.ns.alice.usoe;

/**
 * 用于记录较为重要的日志信息
 * 若不设置这个接口，则用于框架跑起来Log.d 输出
 */
public interface SdkUSoeUploadLogCallback {
    void uploadLog(String message, String detail, String data);
}
