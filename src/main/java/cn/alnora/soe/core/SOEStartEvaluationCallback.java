/*
 * Adds delivery of parsed results; onVolumeChanged does nothing unless a subclass overrides it.
 */
package cn.alnora.soe.core;

public abstract class SOEStartEvaluationCallback implements SOEEvaluationCallback {
    public abstract void onEvaluationData(SOEEvaluationResult data);

    /**
     * @param value 音量
     */
    public void onVolumeChanged(int value) {
    }

}
