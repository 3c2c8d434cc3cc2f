/* Stand-in for the Tencent TAI oral-evaluation SDK (not served): events of a running evaluation. */
package com.tencent.taisdk;

public interface TAIOralEvaluationListener {
    void onEvaluationData(TAIOralEvaluationData data, TAIOralEvaluationRet result, TAIError error);

    void onEndOfSpeech();

    void onVolumeChanged(int volume);
}
