package com.lanvatia.aiengine.inner;

import com.lanvatia.aiengine.EvalResult;

/**
 * Receives every message the native engine sends for one started session.
 */
public interface CommonSdkCallback {
    void onResult(EvalResult result);
}
