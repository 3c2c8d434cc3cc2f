/*
 * Declares the lifecycle that Engine drives for one evaluation: start, feed, stop and cancel, with
 * isStopped and isTerminated deciding whether a new start may replace it. FireEvalResult hands
 * each result to the listener method matching its type on SharedExecutor.callbackExecutor, logs
 * some types to LogUpper and flushes it after the last result. ReplaceUserIdOfParam writes the
 * global user ID into a param's "app" object in place.
 */
package com.lanvatia.aiengine;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanvatia.aiengine.inner.AILog;
import com.lanvatia.aiengine.inner.LogUpper;
import com.lanvatia.aiengine.inner.SharedExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Eval {

    @NonNull
    public abstract RetValue start(@NonNull Context context,
                          @NonNull StringBuilder tokenId,
                          @NonNull JSONObject param,
                          @NonNull EvalResultListener listener);

    @NonNull
    public abstract RetValue feed(@NonNull byte[] datas, int len);

    @NonNull
    public abstract RetValue stop();
    public abstract void cancel();
    public abstract boolean isTerminated();
    public abstract boolean isStopped();

    /**
     * A null listener only logs and drops the result. Otherwise dispatch is queued on
     * callbackExecutor, so listener methods run off the caller's thread.
     */
    public static void FireEvalResult(
            final EvalResultListener listener,
            @NonNull final String tokenId,
            @NonNull final EvalResult result) {
        if (listener == null) {
            AILog.e(Engine.LOG_TAG, "fireEvalResult() fail: listener is null. result: " + result);
            return;
        }
        AILog.i(Engine.LOG_TAG, "fireEvalResult(): " + result);
        SharedExecutor.callbackExecutor.submit(new Runnable() {
            @Override
            public void run() {
                LogUpper upper = LogUpper.singleton();
                if (result.type() == EvalResult.Type.ERROR) {
                    upper.append("Engine.result_cb", tokenId + " [ERROR]");
                    listener.onError(tokenId, result);
                }
                else if (result.type() == EvalResult.Type.RESULT) {
                    // Only the last RESULT is logged; intermediate results reach the listener
                    // unlogged, as VAD and SOUND_INTENSITY always do.
                    if (result.isLast())
                        upper.append("Engine.result_cb", tokenId + " [RESULT]");
                    listener.onEvalResult(tokenId, result);
                }
                else if (result.type() == EvalResult.Type.BIN) {
                    upper.append("Engine.result_cb", tokenId + " [BIN]");
                    listener.onBinResult(tokenId, result);
                }
                else if (result.type() == EvalResult.Type.VAD)
                    listener.onVad(tokenId, result);
                else if (result.type() == EvalResult.Type.SOUND_INTENSITY)
                    listener.onSoundIntensity(tokenId, result);
                else if (result.type() == EvalResult.Type.UNKNOWN) {
                    upper.append("Engine.result_cb", tokenId + " [UNKNOWN]");
                    listener.onOther(tokenId, result);
                }
                else {
                    upper.append("Engine.result_cb", tokenId + " [UNDEF]");
                    listener.onOther(tokenId, result);
                }
                // Flushing follows any result marked last, whatever its type.
                if (result.isLast())
                    upper.flush();
            }
        });
    } // /FireEvalResult

    /**
     * Overwrites app.userId only when GlobalCfg's user ID is non-empty and param has an "app" key;
     * an "app" that is not an object throws JSONException, which is swallowed, leaving param
     * unchanged.
     */
    public static void ReplaceUserIdOfParam(JSONObject param) {
        final String userId = GlobalCfg.getUserId();
        if (param != null && userId != null && !userId.isEmpty()) {
            try {
                if (param.has("app")) {
                    JSONObject app = param.getJSONObject("app");
                    if (app != null)
                        app.put("userId", userId);
                }
            } catch (JSONException _e_) {}
        }
    } // /ReplaceUserIdOfParam

} // /Eval
