/*
 * Base callback for evaluation results. Subclasses must handle the JSON string form, while the
 * result-object and volume hooks do nothing unless overridden.
 */
package com.minobex.ns.alice.xsoe;

import cn.alnora.soe.core.SOEEvaluationResult;

public abstract class SdkXSoeEvaluationCallback extends SdkXSoeCallback {

    /**
     * 评测返回的json数据 - summary 及 details
     */
    public abstract void onEvaluationData(String jsonStr);

    /**
     * 评测返回的 SOEEvaluationResult
     */
    public void onEvaluationData(SOEEvaluationResult result) {

    }

    /**
     * 评测过程中返回的收音时音量的范围
     */
    public void onVolumeChanged(int volume) {

    }
}
