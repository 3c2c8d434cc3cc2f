/* Stand-in for the stkouyu cloud SDK (not served): one evaluation's start, volume and result JSON. */
package com.stkouyu.listener;

public interface OnRecordListener {
    void onRecordEnd(String result);

    void onRecordStart();

    void onRecording(int vadStatus, int soundIntensity);
}
