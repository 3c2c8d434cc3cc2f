/* Stand-in for the stkouyu cloud SDK (not served): the recorder's own events. */
package com.stkouyu.listener;

public abstract class OnRecorderListener {
    public abstract void onStart();

    public abstract void onPause();

    public abstract void onRecording(int vadStatus, int soundIntensity);

    public abstract void onRecordEnd();

    public abstract void onTick(long millisUntilFinished, double percent);

    public abstract void onStartRecordFail(String message);

    public abstract void onScore(String result);
}
