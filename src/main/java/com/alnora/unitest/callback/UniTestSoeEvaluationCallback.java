/*
 * Evaluation callback in which only the String result overload must be implemented. The
 * SOEEvaluationResult and volume hooks default to no-ops.
 */
package com.alnora.unitest.callback;

import cn.alnora.soe.core.SOEEvaluationResult;

public abstract class UniTestSoeEvaluationCallback extends UniTestSoeCallback {

    public abstract void onEvaluationData(String result);

    public void onEvaluationData(SOEEvaluationResult result) {
    }

    public void onVolumeChanged(int volume) {
    }

}
