/*
 * Shows the base activity's page fragment full screen with dark status-bar icons. On tablets,
 * every resource lookup first rescales display density through AutoSize, so layouts size against a
 * 600-unit design.
 */
package com.minobex.ns.ui;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.minobex.ns.utils.XAPPdeviceUtil;
import com.syririx.xwidget.XStatusBar;
import com.minobex.sdkns.R;

import me.jessyan.autosize.AutoSizeCompat;

public class SimpleNoActionBarBookIndexActivity extends SimpleNoActionBarActivity {
    @Override
    public Resources getResources() {

        if (XAPPdeviceUtil.isTabletDevice(getBaseContext())) {

            // true bases the conversion on screen width; it runs on each call, so density stays
            // adapted whenever resources are read.
            AutoSizeCompat.autoConvertDensity(super.getResources(), 600f, true);
            return super.getResources();
        } else {
            return super.getResources();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        this.setTheme(R.style.Theme_AppCompat_NoActionBar);
        super.onCreate(savedInstanceState);
        // Applied after super.onCreate, once the content view exists.
        XStatusBar.fullScreen(this);
        XStatusBar.setDarkStatusIcon(this, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
