/*
 * Requests runtime permissions directly through Activity.requestPermissions and reports the
 * outcome to a single stored listener. requestPermissions asks only for permissions not yet
 * granted and records the request code; when nothing is missing, it calls onPermissionGranted at
 * once. The activity must forward its onRequestPermissionsResult to this singleton, which matches
 * the code and reports granted or denied. showTipsDialog offers a route to the app settings page,
 * and release drops the stored context and listener.
 */
package com.syririx.xbase.mvp.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.tracker.api.click.ClickTrackAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class XPermission {

    public static volatile XPermission mInstance;
    /**
     * -1 means no system request has been made yet; it is set only when at least one permission is
     * missing.
     */
    public int mRequestCode = -1;
    /**
     * One listener serves the whole singleton, so a new request replaces the previous request's
     * listener.
     */
    public OnPermissionListener mOnPermissionListener;
    public WeakReference<Context> weakReference;

    public interface OnPermissionListener {
        void onPermissionGranted();
        void onPermissionDenied();
    }

    public static XPermission getInstance() {
        if (mInstance == null) {
            synchronized (XPermission.class) {
                if (mInstance == null) {
                    XPermission XPermission = new XPermission();
                    mInstance = XPermission;
                }
            }
        }
        return mInstance;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, which the platform delivers when a request is interrupted,
        // is reported as denied.
        if(mRequestCode != -1 && requestCode == mRequestCode && mOnPermissionListener != null) {
            // Example: results [GRANTED, DENIED] fail verifyPermissions and are reported as
            // denied.
            if(grantResults.length > 0 && verifyPermissions(grantResults)) {
                mOnPermissionListener.onPermissionGranted();
            }else {
                mOnPermissionListener.onPermissionDenied();
            }
        }
    }

    /**
     * Clears the weak context, so a later showTipsDialog returns early. mRequestCode is left
     * unchanged, but with the listener null, later results are ignored.
     */
    public void release(){
        if (weakReference!=null) weakReference.clear();
        mOnPermissionListener=null;
    }

    /**
     * Activity.requestPermissions exists only from API 23; the annotation marks this method for
     * that level.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(Context context,int requestCode, String[] permissions,OnPermissionListener listener) {
        weakReference = new WeakReference<>(context);
        Object activity = weakReference.get();
        if (!(activity instanceof Activity)){
            throw new RuntimeException("Context must be an Activity");
        }
        mOnPermissionListener = listener;
        // Filters the request down to currently denied permissions: asking for CAMERA and
        // RECORD_AUDIO with CAMERA already held sends only RECORD_AUDIO.
        final List<String> permissionsList = getDeniedPermissions(weakReference.get(),permissions);
        if (permissionsList.size() > 0) {
            mRequestCode = requestCode;
            ((Activity)weakReference.get()).requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),requestCode);
        } else {
            if(mOnPermissionListener != null) {
                mOnPermissionListener.onPermissionGranted();
            }
        }
    }

    /**
     * Returns true only when every entry is PERMISSION_GRANTED. An empty array also gives true,
     * which is why the caller checks its length first.
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if(result != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    private List<String> getDeniedPermissions(Context context,String... permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if(ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_DENIED){
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    public void showTipsDialog() {
        // Returns without a dialog if the activity is gone. The cancel button has no listener, so
        // it just closes the dialog.
        if (weakReference.get()==null)return;
        new AlertDialog.Builder(weakReference.get())
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickTrackAgent.trackDialogClick(dialog,which);
                        startAppSettings(weakReference.get());
                    }
                }).show();
    }

    private void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }
}
