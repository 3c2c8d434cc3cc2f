/* Stand-in for the stkouyu cloud SDK (not served): how engine initialisation ends. */
package com.stkouyu.listener;

public interface OnInitEngineListener {
    void onInitEngineFailed();

    void onInitEngineSuccess();

    void onStartInitEngine();
}
