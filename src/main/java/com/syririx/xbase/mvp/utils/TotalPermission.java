/*
 * Shows an explanatory dialog before asking for runtime permissions through PermissionUtils, and a
 * second dialog pointing to the app's settings page when the request is refused. A caller uses one
 * of the preset request methods or calls requestPermission directly. If every permission is
 * already held, onGranted runs at once and no dialog appears. Otherwise the ask dialog's confirm
 * button starts the system request, whose result either reports onGranted or switches to the deny
 * dialog; both of that dialog's buttons end in onUserCancel. The singleton keeps the context
 * weakly, and the dialogs in fields shared by all requests.
 */
package com.syririx.xbase.mvp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.syririx.xbase.mvp.utils.common_dialog.CommonDialog;

import com.blankj.utilcode.util.PermissionUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class TotalPermission {


    /**
     * Double-checked lazy singleton; volatile so other threads see the instance only once it is
     * fully constructed.
     */
    public static volatile TotalPermission mInstance;

    /**
     * Explanation shown before the system request; it is reset to null once the user answers it.
     */
    public CommonDialog askDialog;
    public CommonDialog denyDialog;
    /**
     * Replaced on every requestPermission call and read later by the dialogs' click handlers, so
     * those handlers use the context of the latest request.
     */
    public WeakReference<Context> weakReference;

    /**
     * onUserCancel is also reported when the user is sent to the settings page, since nothing here
     * observes the outcome there.
     */
    public interface OnPermissionGranted {
        void onGranted();

        void onUserCancel();
    }

    public static TotalPermission getInstance() {
        if (mInstance == null) {
            synchronized (TotalPermission.class) {
                if (mInstance == null) {
                    TotalPermission totalPermission = new TotalPermission();
                    mInstance = totalPermission;
                }
            }
        }
        return mInstance;
    }

    /**
     * 拒绝权限后，弹出提示弹窗
     */
    private void showDenyDialog(final OnPermissionGranted onPermissionGranted) {
        // If the activity has been collected, the prompt is skipped and the listener gets no
        // callback.
        if (weakReference.get() == null){
            return;
        }
        // A new prompt is built only when none is showing, so repeated denials do not stack
        // dialogs.
        if (denyDialog == null || !denyDialog.isShowing()) {
            String denyTip = "当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。";
            String holderPermissionAppName = "提示信息";
            // Uses the ten-argument overload, which dismisses the dialog before calling these
            // listeners; the dismiss inside each listener then mainly clears the field.
            denyDialog = DialogUtils.getMessageCommonDialog(weakReference.get(),
                    false,
                    false,
                    holderPermissionAppName,
                    denyTip,
                    0,
                    "确定",
                    new DialogUtils.OnPositiveClickListener() {
                        @Override
                        public void onPositiveClick() {
                            // For the caller, opening settings counts as a cancel: onUserCancel is
                            // reported, not onGranted.
                            startAppSettings(weakReference.get());
                            if (onPermissionGranted != null){
                                onPermissionGranted.onUserCancel();
                            }
                            if (denyDialog != null) {
                                denyDialog.dismiss();
                                denyDialog = null;
                            }
                        }
                    },
                    "取消",
                    new DialogUtils.OnPositiveClickListener() {
                        @Override
                        public void onPositiveClick() {
                            if (onPermissionGranted != null){
                                onPermissionGranted.onUserCancel();
                            }
                            if (denyDialog != null) {
                                denyDialog.dismiss();
                                denyDialog = null;
                            }
                        }
                    });
            denyDialog.show();
        }
    }
    /**
     * 录音权限
     */
    public void requestAudioRecordPermission(Context context,final OnPermissionGranted onPermissionGranted){
        String tips = "使用跟读、朗读、背诵、配音等功能，需要开启麦克风/存储权限";
        // All three must be held for the request to count as granted, so storage is requested
        // together with the microphone.
        String permissions[] = new String[] {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        requestPermission(context,tips,permissions,onPermissionGranted);
    }
    /**
     * 摄像头权限
     */
    public void requestCameraPermission(Context context,final OnPermissionGranted onPermissionGranted){
        String tips = "使用扫一扫、智慧写作批改等功能，需要开启摄像头/读取相册权限";
        String permissions[] = new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        requestPermission(context,tips,permissions,onPermissionGranted);
    }

    /**
     * 定位权限
     */
    public void requestLocationPermission(Context context,final OnPermissionGranted onPermissionGranted){
        String tips = "使用附近书店功能，需要开启定位/地图权限";
        String permissions[] = new String[] {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        requestPermission(context,tips,permissions,onPermissionGranted);
    }

    /**
     * 存储权限
     */
    public void requestStoragePermission(Context context,final OnPermissionGranted onPermissionGranted){
        String tips = "使用录音、分享、pdf查看、下载，保存图片等功能，需要开启存储权限";
        String permissions[] = new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        requestPermission(context,tips,permissions,onPermissionGranted);
    }

    /**
     * Throws unless the context is an Activity. Example: with CAMERA held but
     * READ_EXTERNAL_STORAGE missing, isGranted is false, so the ask dialog is shown and the full
     * array is passed to PermissionUtils on confirm.
     */
    public void requestPermission(final  Context context, final String tips, final String permissions[], final OnPermissionGranted onPermissionGranted){
        weakReference = new WeakReference<>(context);
        Object activity = weakReference.get();
        if (!(activity instanceof Activity)) {
            throw new RuntimeException("Context must be an Activity");
        }

        //检测当前app是否拥有某个权限
        if (PermissionUtils.isGranted(permissions)) {
            if (onPermissionGranted!=null){
                onPermissionGranted.onGranted();
            }
            return;
        }

        // A dialog still open from an earlier call is closed before the field is overwritten, so
        // only one ask dialog is on screen.
        if (askDialog != null && askDialog.isShowing()) {
            askDialog.dismiss();
        }
        askDialog = DialogUtils.getMessageCommonDialog(weakReference.get(),
                false,
                false,
                "提示",
                tips,
                0,
                "确认",
                new DialogUtils.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                        // The system request starts from the confirm tap, after the overload has
                        // already dismissed the ask dialog.
                        PermissionUtils.permission(permissions)
                                .callback(new PermissionUtils.FullCallback() {
                                    @Override
                                    public void onGranted(@NonNull List<String> permissionsGranted) {
                                        // Example: with two permissions requested and one granted,
                                        // 1 == 2 is false, so this branch does nothing.
                                        boolean isAllPermissionGranted = permissionsGranted.size() == permissions.length;
                                        // A partial grant is also reported to onDenied, which
                                        // shows the settings prompt.
                                        if (isAllPermissionGranted) {
                                            if (onPermissionGranted != null) {
                                                onPermissionGranted.onGranted();
                                            }
                                            if (askDialog != null) {
                                                askDialog.dismiss();
                                                askDialog = null;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> permissionsDenied) {
                                        // Both an ordinary refusal and a permanent refusal lead to
                                        // the same settings prompt.
                                        showDenyDialog(onPermissionGranted);
                                        if (askDialog != null) {
                                            askDialog.dismiss();
                                            askDialog = null;
                                        }
                                    }
                                }).request();
                    }
                },
                "取消",
                new DialogUtils.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                        if (onPermissionGranted!=null){
                            onPermissionGranted.onUserCancel();
                        }
                        if (askDialog != null) {
                            askDialog.dismiss();
                            askDialog = null;
                        }
                    }
                });
        askDialog.show();
    }
    /**
     * 启动应用的设置
     */
    private void startAppSettings(Context context) {
        // Opens the system details page for this app's own package, where its permissions can be
        // changed.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }
}
