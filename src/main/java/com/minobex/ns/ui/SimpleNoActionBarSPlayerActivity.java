/*
 * Runs the base activity's page hosting, then sets the window's full-screen flag so the status bar
 * is hidden.
 */
package com.minobex.ns.ui;

import android.os.Bundle;
import android.view.WindowManager;

public class SimpleNoActionBarSPlayerActivity extends SimpleNoActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
