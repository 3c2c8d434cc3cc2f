package com.lanvatia.aiengine;

/**
 * Results of one evaluation by type (Eval.FireEvalResult), on the SDK's callback thread.
 */
public interface EvalResultListener {

    void onError(String tokenId, EvalResult result);

    void onEvalResult(String tokenId, EvalResult result);

    void onBinResult(String tokenId, EvalResult result);

    void onVad(String tokenId, EvalResult result);

    void onSoundIntensity(String tokenId, EvalResult result);

    void onOther(String tokenId, EvalResult result);
}
