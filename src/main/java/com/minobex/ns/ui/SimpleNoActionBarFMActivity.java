/*
 * Shows the base activity's page fragment full screen with dark status-bar icons, rescaling
 * density to a 600-unit design on tablets at every resource lookup. When the user leaves by their
 * own choice, it sends a broadcast with the action com.minobex.ns.fm.backtohome through UIHelper.
 */
package com.minobex.ns.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.minobex.ns.utils.XAPPdeviceUtil;
import com.syririx.xwidget.XStatusBar;
import com.minobex.sdkns.R;

import me.jessyan.autosize.AutoSizeCompat;

public class SimpleNoActionBarFMActivity extends SimpleNoActionBarActivity {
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        this.setTheme(R.style.Theme_AppCompat_NoActionBar);
        super.onCreate(savedInstanceState);
        XStatusBar.fullScreen(this);
        XStatusBar.setDarkStatusIcon(this, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        // onUserLeaveHint fires when the user chooses to leave, such as pressing Home, not for
        // interruptions like an incoming call.
        UIHelper.sendBroadcast(this, new Intent("com.minobex.ns.fm.backtohome"));
    }
}
