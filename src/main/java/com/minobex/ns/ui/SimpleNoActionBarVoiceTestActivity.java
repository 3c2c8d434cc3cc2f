/*
 * Hosts a page fragment like SimpleNoActionBarActivity; its onCreateView override only delegates,
 * so view inflation is unchanged.
 */
package com.minobex.ns.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SimpleNoActionBarVoiceTestActivity extends SimpleNoActionBarActivity {

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

}
