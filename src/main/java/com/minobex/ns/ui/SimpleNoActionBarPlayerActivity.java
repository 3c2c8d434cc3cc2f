/*
 * Shows the base activity's page fragment full screen with dark status-bar icons and, on tablets,
 * rescales density through AutoSize to a 600-unit design at every resource lookup. It keeps the
 * base class's theme setup.
 */
package com.minobex.ns.ui;

import android.content.res.Resources;
import android.os.Bundle;

import com.minobex.ns.utils.XAPPdeviceUtil;
import com.syririx.xwidget.XStatusBar;

import me.jessyan.autosize.AutoSizeCompat;

public class SimpleNoActionBarPlayerActivity extends SimpleNoActionBarActivity {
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
        super.onCreate(savedInstanceState);
        XStatusBar.fullScreen(this);
        XStatusBar.setDarkStatusIcon(this, true);
    }
}
