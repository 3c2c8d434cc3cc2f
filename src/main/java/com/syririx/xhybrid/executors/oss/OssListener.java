package com.syririx.xhybrid.executors.oss;

/**
 * Progress and outcome of a picture upload: the picture's net URL, or why it failed.
 */
public interface OssListener {
    void onProgressCallBack(int progress);

    void onSuccess(String netUrl);

    void onFailed(String msg);
}
