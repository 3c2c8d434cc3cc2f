/* Stand-in for the stkouyu cloud SDK (not served): the engine settings, holding the init listener. */
package com.stkouyu.setting;

import android.content.Context;

import com.stkouyu.listener.OnInitEngineListener;

public class EngineSetting {
    private static EngineSetting instance;
    public OnInitEngineListener onInitEngineListener;

    public static synchronized EngineSetting getInstance(Context context) {
        if (instance == null) {
            instance = new EngineSetting();
        }
        return instance;
    }

    public void setOnInitEngineListener(OnInitEngineListener listener) {
        onInitEngineListener = listener;
    }
}
