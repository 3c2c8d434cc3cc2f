/* Stand-in for the Tencent TAI oral-evaluation SDK (not served): the answer to start or stop. */
package com.tencent.taisdk;

public interface TAIOralEvaluationCallback {
    void onResult(TAIError error);
}
