/*
 * Exposes a static tag and an instance accessor; getInstance returns the current mInstance field
 * as it is.
 */
package com.syririx.xhybrid;

import android.content.Context;

import com.syririx.xhybrid.update.UpdateBean;

public class XHybridComponent {
    public static final String TAG = "XHybrid";
    public static XHybridComponent mInstance;

    public static XHybridComponent getInstance() {
        return mInstance;
    }

    public static void init(Context context, UpdateBean updateBean) {

    }


}
