package com.syririx.xsoe;

/**
 * Outcome of an oral evaluation: the result JSON (summary and details) and the end of the call.
 */
public abstract class XSoeEvaluationCallback {

    public abstract void onEvaluationData(String jsonStr);

    public void success(String data) {
    }

    public void error(String msg) {
    }
}
