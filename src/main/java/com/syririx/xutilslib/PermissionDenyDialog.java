package com.syririx.xutilslib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Tells the user a needed permission was denied and offers the app's settings page. */
public class PermissionDenyDialog {
    public static void showTipsDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("缺少必要权限，请在设置中打开相关权限")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (d, w) -> activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + activity.getPackageName()))))
                .show();
    }
}
