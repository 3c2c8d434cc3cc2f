/*
 * Shows the base activity's page fragment full screen with dark status-bar icons and, on tablets,
 * rescales density through AutoSize to a 600-unit design at every resource lookup.
 */
package com.minobex.ns.ui;

import android.content.res.Resources;
import android.os.Bundle;

import com.minobex.ns.utils.XAPPdeviceUtil;
import com.syririx.xwidget.XStatusBar;

import me.jessyan.autosize.AutoSizeCompat;

public class SimpleNoActionBarTouchLearnActivity extends SimpleNoActionBarActivity {
    @Override
    public Resources getResources() {

        if (XAPPdeviceUtil.isTabletDevice(getBaseContext())) {

            // true bases the conversion on screen width.
            AutoSizeCompat.autoConvertDensity(super.getResources(), 600f, true);
            return super.getResources();
        } else {
            return super.getResources();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Unlike the other full-screen subclasses, status-bar styling runs before super.onCreate,
        // so before the base sets the theme and content view.
        XStatusBar.fullScreen(this);
        XStatusBar.setDarkStatusIcon(this, true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
