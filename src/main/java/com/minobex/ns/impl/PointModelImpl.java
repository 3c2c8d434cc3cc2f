/*
 * Declares the five calls that ContinueReadModel, ReReadModel and SingleSentenceModel implement.
 */
package com.minobex.ns.impl;

/**
 * 语音相关定义的模型
 */

public interface PointModelImpl {
    void start();

    void stop();

    void pause();

    void replay();

    void destroy();
}
