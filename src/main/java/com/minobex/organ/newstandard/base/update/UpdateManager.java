/*
 * Runs an app update check through static configuration methods and shared static state. check()
 * calls init(), which builds the query URL from the web host and registers a response parser, a
 * prompt provider, an install provider, check and download callbacks and custom plug-in classes.
 * check() then calls c_2.c().a(). The parser stores the version name, notes and force flag in
 * static fields, and the prompt reads them when it is created. Pressing update replaces the prompt
 * with an install dialog whose progress bar, percentage text and button are updated by the
 * download callback, and the install provider later rebuilds that dialog with an install button.
 */
package com.minobex.organ.newstandard.base.update;

import app.tracker.api.click.ClickTrackAgent;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.event.XEvent;
import com.syririx.xbase.mvp.utils.common_dialog.CommonDialog;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xutilslib.Judge;
import com.syririx.xutilslib.XDeviceUtil;
import com.syririx.xutilslib.log.XLog;
import com.syririx.xwidget.XToast;
import com.syririx.xwidget.utils.XDensityUtils;
import com.minobex.organ.newstandard.R;

import app.network.HostConfig;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;

import j.g.a.a.c_2;
import j.g.a.a.e.a;
import j.g.a.a.e.b;
import j.g.a.a.e.i_2;
import j.g.a.a.e.m_2;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.HashMap;

public class UpdateManager {

    public static final String TAG = "UpdateManager";
    public static final String GET = "GET";
    public static final String POST = "POST";
    /**
     * Rebuilt from the current web host on every init(), so a host change takes effect at the next
     * check.
     */
    public static String checkUploadUrl;
    /**
     * The static fields from here to serverVersionName are shared by the parser, both dialogs and
     * the callbacks. The prompt reads updateContent, isForceUpdate and serverVersionName as the
     * parser last wrote them, so a prompt built before any parse shows empty notes and a visible
     * close icon.
     */
    public static String updateContent = "";
    public static boolean isForceUpdate = false;
    public static CommonDialog mUpdateDialog;
    public static CommonDialog mInstallDialog;
    /**
     * createInstallDialog looks these views up again each time it builds an install dialog, so
     * they always point at the newest one. The progress handler checks the bar and the text for
     * null before writing to them.
     */
    public static ProgressBar mInstallProgressBar;
    public static Button mInstallBtn;
    public static TextView mTvInstallNum;
    public static TextView mTvDialogContent;
    public static TextView mTvVersionDialog;
    public static ImageView mIvCloseDialog;
    public static String serverVersionName;

    /**
     * Runs a check with no callback, and every callback use below is null-guarded, so nothing is
     * reported back.
     */
    public static void check() {
        check(null);
    }

    public static void init(final OnUpdateCallBack onUpdateCallBack) {
        checkUploadUrl = HostConfig.getWebHost() + "/api/common/v1/version/query";
        // The prompt provider is kept in a static field because the retry button set by the
        // download error handler calls sendDownloadRequest on it.
        notifier = getCheckNotifier(onUpdateCallBack);
        j.g.a.a.d_2.g().G(checkUploadUrl)   //检查更新的请求地址
                .v(CustomNetWorker.class)  //自定义访问后台接口类：自定义完成网络请求的过程（可通过第三方网络框架访问后台接口的实现插件）
                .E(getUpdateParser()) //后台接口返回信息的解析类：提供解析规则
                .B(getInstallNotifier())   //安装弹窗提供类
                .x(new NotificationDownloadCreator())   // 创建 apk 下载弹窗的实现插件
                .s(getCheckCallback(onUpdateCallBack))   // 检查更新结果回调
                .z(new CustomFileChecker())   // 自定义检查安装包是否完整的实现插件
                .w(getDownloadCallback())   // 创建下载监听，用于处理下载成功与失败后的结果处理
                .D(new CustomUpdateChecker())   // 自定义检查是否是新版本的实现插件
                .F(new AllDialogShowStrategy())  //创建弹窗的显示策略
                .u(notifier);   // 创建更新检查结果提示框提供方

    }

    /**
     * Null until init() runs for the first time.
     */
    public static b notifier;

    @Retention(RetentionPolicy.RUNTIME)
    public @interface UpDateErrorCode {
        /**
         * The parser puts this code on its result when the response body is null or empty.
         */
        int RequestUrlError = 18;//请求url错误，错误码为18
    }

    /**
     * The returned parser turns the JSON response into the result object. It copies the version
     * fields into that object and into the static fields that the prompt reads.
     */
    public static m_2 getUpdateParser() {
        m_2 ijxUpdateParser = new m_2() {
            @Override
            public j.g.a.a.h.b parse(String response) throws Exception {
                // An empty response returns a result that holds only error code 18 and leaves the
                // static fields unchanged.
                if (Judge.isEmpty(response)) {
                    j.g.a.a.h.b update = new j.g.a.a.h.b();
                    update.m(UpDateErrorCode.RequestUrlError);
                    return update;
                }
                CheckUpdateBean checkUpdateBean = JSON.parseObject(response, CheckUpdateBean.class);
                // When the response has no version info, a default entry is filled in (version
                // 1.0.0, code 10000, no forced update), so the steps below never read a null
                // entry.
                if (Judge.isEmpty(checkUpdateBean.getAppVersionInfo())) {
                    CheckUpdateBean.AppVersionInfoBean appVersionInfoBean = new CheckUpdateBean.AppVersionInfoBean();
                    appVersionInfoBean.setVersion("1.0.0");
                    appVersionInfoBean.setVersionCode(10000);
                    appVersionInfoBean.setUrl("https://dd.myapp.com/sjy.00004/16891/apk/8D9E239D3850FBD6EB260B007B686A3C.apk");
                    appVersionInfoBean.setRecord("测试");
                    appVersionInfoBean.setForceUpdate(0);
                    checkUpdateBean.setAppVersionInfo(appVersionInfoBean);
                }
                String url = checkUpdateBean.getAppVersionInfo().getUrl();
                // The download URL is percent-decoded as UTF-8 before it is stored, so an encoded
                // %2F becomes /.
                checkUpdateBean.getAppVersionInfo().setUrl(URLDecoder.decode(url, "utf-8"));
                j.g.a.a.h.b update = new j.g.a.a.h.b();
                update.l(checkUpdateBean.getAppVersionInfo().getUrl());
                // Any exception while reading or converting the version code puts -1 on the result
                // instead.
                try {
                    update.m(Integer.valueOf(checkUpdateBean.getAppVersionInfo().getVersionCode()));//设置版本code
                } catch (Exception e) {
                    update.m(-1);
                }
                serverVersionName = checkUpdateBean.getAppVersionInfo().getVersion();
                update.n(serverVersionName);
                // The notes are stored as received, and the prompt Base64-decodes them when it
                // builds its text.
                updateContent = checkUpdateBean.getAppVersionInfo().getRecord();
                update.k(updateContent);
                String localVersion = XDeviceUtil.getPackageVersionName();
                // Only a forceUpdate value of exactly 1 forces the update; 0 or any other number
                // does not.
                isForceUpdate = checkUpdateBean.getAppVersionInfo().getForceUpdate() == 1;
                update.h(isForceUpdate);
                // False is passed only when compareVersion of the local version against the server
                // version returns -1. A result of 0, 1 or anything else passes true.
                if (XDeviceUtil.compareVersion(localVersion, serverVersionName) == -1) {
                    update.i(false);
                } else {
                    update.i(true);
                }
                return update;
            }
        };
        return ijxUpdateParser;
    }

    public static b getCheckNotifier(OnUpdateCallBack onUpdateCallBack) {
        // Each create call builds a new prompt and stores it in mUpdateDialog, which the button
        // handlers dismiss.
        b clsUpdateNotifierCustomDialog = new b() {

            /**
             * 创建提示更新的弹窗
             *
             * @param activity 上下文
             * @return 弹窗实例
             */
            @Override
            public Dialog create(Activity activity) {
                // The "update now" button starts the download, closes the prompt and shows a new
                // install dialog, built for this activity, in a disabled-looking downloading state.
                mUpdateDialog = UpdateDialogUtils.getCheckUpdateDialog(activity, updateContent, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTrackAgent.trackClick(v);
                        sendDownloadRequest();
                        // The null and isShowing checks mean dismiss is only called on a prompt
                        // that exists and is still open.
                        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                            mUpdateDialog.dismiss();
                        }
                        // The install dialog is created for this activity every time, so its
                        // views belong to the current window.
                        createInstallDialog(activity, null);
                        // mInstallBtn has to be read after createInstallDialog, which replaces it
                        // with the new dialog's button. Before that call it points at an older
                        // dialog's button or is null.
                        mInstallBtn.setAlpha(0.5f);
                        mInstallBtn.setText("下载中...");
                        mInstallDialog.show();


                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTrackAgent.trackClick(v);
                        if (onUpdateCallBack != null) {
                            onUpdateCallBack.userCancel();
                        }
                        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                            mUpdateDialog.dismiss();
                        }
                    }
                });
                // Every dismissal posts homePopNext, whether the user cancelled or chose to
                // update.
                mUpdateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        //更新的弹框消失了，推送事件
                        XEvent.post("homePopNext", "0");
                    }
                });
                mTvDialogContent = mUpdateDialog.getViewById(R.id.tv_content_update_hint_dialog);
                mTvVersionDialog = mUpdateDialog.getViewById(R.id.tv_version_update_hint_dialog);
                mIvCloseDialog = mUpdateDialog.getViewById(R.id.iv_close_update_dialog);
                // The close icon also gets a listener set directly on its view, which cancels and
                // dismisses just like the one passed to the builder.
                mIvCloseDialog.setOnClickListener(view -> {
                    ClickTrackAgent.trackClick(view);
                    if (onUpdateCallBack != null) {
                        onUpdateCallBack.userCancel();
                    }
                    if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                        mUpdateDialog.dismiss();
                    }
                });
                mTvVersionDialog.setText(serverVersionName);
                // A non-cancelable prompt with its close icon hidden for a forced update leaves
                // the update button as the only choice.
                mUpdateDialog.setCancelable(false);
                mIvCloseDialog.setVisibility(isForceUpdate ? View.GONE : View.VISIBLE);
                return mUpdateDialog;
            }
        };

        return clsUpdateNotifierCustomDialog;
    }

    /**
     * Replaces the static install dialog and its three view fields with a new dialog for this
     * activity, and passes the listener on to the install button.
     */
    public static CommonDialog createInstallDialog(Activity activity, View.OnClickListener listener) {
        mInstallDialog = UpdateDialogUtils.getUpdateInstallDialog(activity, listener, null);
        mInstallProgressBar = mInstallDialog.getViewById(R.id.pb_install_dialog);
        mInstallBtn = mInstallDialog.getViewById(R.id.btn_install_now);
        mTvInstallNum = mInstallDialog.getViewById(R.id.tv_num_install_dialog);
        return mInstallDialog;
    }

    public static j.g.a.a.e.d_2 getDownloadCallback() {
        j.g.a.a.e.d_2 downloadCallback = new j.g.a.a.e.d_2() {
            @Override
            public void onDownloadStart() {
                XToast.normal("开始下载...");
            }

            /**
             *
             * @param total 文件总大小。
             * @param current  当前大小。
             */
            @Override
            public void onDownloadProgress(long current, long total) {
                // The bar's percentage uses long arithmetic, so it is truncated. For example, 512
                // of 2048 bytes gives 51200 / 2048 = 25.
                int progress = (int) (current * 100 / total);
                if (mInstallProgressBar != null) {
                    mInstallProgressBar.setProgress(progress);
                }
                if (mTvInstallNum != null) {
                    // The label uses float division, formatted with at most two decimals and no
                    // trailing zeros. So 1 of 3 bytes shows "33.33% / 100.00%", and 25.0 shows
                    // "25% / 100.00%".
                    DecimalFormat df = new DecimalFormat("#.##");
                    String strProgress = df.format((current * 100f / total)) + "% / 100.00%";
                    mTvInstallNum.setText(strProgress);
                }
            }

            /**
             * @param file 下载安装包文件。
             */
            @Override
            public void onDownloadComplete(File file) {
                // Completion is only logged here.
                XLog.e("UpdateManager", "onDownloadComplete  file.getAbsolutePath() = " + file.getAbsolutePath());
            }

            /**
             * @param throwable 异常信息。
             */
            @Override
            public void onDownloadError(Throwable throwable) {
                // A message containing both "between" and "version" is treated as a mismatch
                // between the package and the expected version. A null message counts as a
                // general download error.
                if (throwable.getMessage() != null && throwable.getMessage().contains("between") && throwable.getMessage().contains("version")) {
                    XToast.error("安装包版本与更新版本不一致，点击重试重新下载");
                } else {
                    XToast.error("下载错误，请重试！");
                }
                XLog.e("UpdateManager", "onDownloadError   " + throwable.getMessage());
                // The button returns to full opacity and becomes a retry button. Pressing it sends
                // the request again through the stored prompt provider and restores the
                // half-transparent downloading look.
                mInstallBtn.setAlpha(1f);
                mInstallBtn.setText("重试");
                mInstallBtn.setOnClickListener(v -> {
                    ClickTrackAgent.trackClick(v);
                    notifier.sendDownloadRequest();
                    mInstallBtn.setAlpha(0.5f);
                    mInstallBtn.setText("下载中...");
                });
            }
        };
        return downloadCallback;
    }

    /**
     * The install provider dismisses any install dialog still showing and builds a fresh one whose
     * button calls sendToInstall.
     */
    public static i_2 getInstallNotifier() {
        i_2 clsInstallNotifierCustomDialog = new i_2() {

            @Override
            public Dialog create(Activity activity) {
                if (mInstallDialog != null && mInstallDialog.isShowing()) {
                    mInstallDialog.dismiss();
                }
                mInstallDialog = createInstallDialog(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTrackAgent.trackClick(v);
                        sendToInstall();
                    }
                });
                // The new dialog shows a full bar and a fully opaque install button, unlike the
                // half-transparent downloading state.
                mInstallProgressBar.setProgress(100);
                mInstallBtn.setAlpha(1f);
                mInstallBtn.setText("安装");

                return mInstallDialog;
            }
        };

        return clsInstallNotifierCustomDialog;
    }

    /**
     * The check callback passes results to the optional OnUpdateCallBack and stores the outcome
     * under the HasNewVersion preference.
     */
    public static a getCheckCallback(final OnUpdateCallBack onUpdateCallBack) {

        a callback = new a() {
            @Override
            public void onCheckStart() {
                XLog.e("UpdateManager", "  onCheckStart ");
            }

            @Override
            public void hasUpdate(j.g.a.a.h.b updateEntity) {
                XLog.e("UpdateManager", "  hasUpdate 有需要更新");
                // The content text is only refreshed after a prompt has looked up its views. The
                // check uses the version view, which is assigned in the same step as the content
                // view.
                if (mTvVersionDialog != null) {
                    mTvDialogContent.setText(updateEntity.b());
                }
                if (onUpdateCallBack != null) {
                    onUpdateCallBack.hasNewVersion();
                }
                // HasNewVersion is written true here and false in noUpdate, while errors and
                // ignored checks leave the stored value unchanged.
                SPUtils.put("HasNewVersion", true);
            }

            @Override
            public void noUpdate() {
                if (onUpdateCallBack != null) {
                    onUpdateCallBack.noNewVersion();
                }
                SPUtils.put("HasNewVersion", false);
            }

            @Override
            public void onCheckIgnore(j.g.a.a.h.b updateEntity) {
                XLog.e("UpdateManager", "   onCheckIgnore ");
            }

            @Override
            public void onCheckError(Throwable throwable) {
                XLog.e("UpdateManager", throwable.getMessage());
                if (onUpdateCallBack != null) {
                    onUpdateCallBack.checkError();
                }
            }

            @Override
            public void onUserCancel() {
                XLog.e("UpdateManager", "用户取消");
            }
        };
        return callback;
    }

    /**
     * Builds a POST request description for the given URL. Device and app details go into one map,
     * and fixed query values go into another.
     */
    public static j.g.a.a.h.a getCheckEntity(String checkUploadUrl) {

        j.g.a.a.h.a entity = new j.g.a.a.h.a();
        entity.f(POST);
        entity.h(checkUploadUrl);
        HashMap<String, String> map = new HashMap<>();
        map.put("x-platform", "android");
        map.put("x-os-version", XDeviceUtil.getSystemVersion());
        map.put("x-app-version", AppUtils.getAppVersionName());
        map.put("x-app-channel", "");
        map.put("x-device-brand", XDeviceUtil.getDeviceBrand());
        map.put("x-device-model", XDeviceUtil.getSystemModel());
        map.put("x-device-name", android.os.Build.MODEL);
        map.put("x-device-id", XDeviceUtil.getDeviceID());
        // The status bar height is converted from pixels to dp and stored as a string.
        map.put("statusBarHeight", XDensityUtils.px2dp(BarUtils.getStatusBarHeight()) + "");
        map.put("navHeight", "0");
        map.put("safeAreaBottomHeight", "0");
        // accessToken is added only when a user center object is present.
        if (!Judge.isEmpty(UserManager.getInstance().getUserCenter())) {
            map.put("accessToken", UserManager.getInstance().getUserCenter().getAccessToken());
        }
        entity.e(map);
        HashMap<String, String> params = new HashMap<>();
        params.put("osType", "1");
        params.put("appId", "40");
        params.put("appType", "1920");
        params.put("appVersionCode", "10000");
        entity.g(params);
        return entity;
    }

    /**
     * 检查app更新
     *
     * @param onUpdateCallBack 回调
     */
    public static void check(final OnUpdateCallBack onUpdateCallBack) {
        // Configuration runs on every check, so the latest callback replaces earlier ones in the
        // providers and in the stored prompt provider before c_2.c().a() is called.
        init(onUpdateCallBack);
        c_2.c().a();
    }

    /**
     * 检查是否有版本更新的回调
     */
    public static abstract class OnUpdateCallBack {

        /**
         * 有需要更新的回调
         */
        public void hasNewVersion() {

        }

        /**
         * 无需更新的回调
         */
        public void noNewVersion() {

        }

        /**
         * 异常的回调
         */
        public void checkError() {

        }

        /**
         * 用户点击取消更新的回调
         */
        public void userCancel() {

        }
    }

}
