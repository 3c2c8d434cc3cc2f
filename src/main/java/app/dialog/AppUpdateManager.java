/*
 * Runs an in-app update check. It fetches a remote config, turns its version block into an update
 * result, shows a prompt dialog, and then shows a progress dialog whose button switches between
 * downloading, retry and install states. The parsed version name, release notes, force flag and
 * every dialog view are held in static fields, so whichever check or dialog ran last decides what
 * later callbacks read and write. checkUpdate passes the parser, the listeners and the two dialog
 * creators into the chain started by d_2.g(). ConfigUpdateChecker makes the network call and hands
 * the raw body back through onResponse. A separate singleton instance keeps a VersionInfo for
 * isUpdateAvailable.
 */
package app.dialog;

import app.tracker.api.click.ClickTrackAgent;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syririx.xbase.common.AppConfig;
import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.event.XEvent;
import com.syririx.xbase.mvp.utils.common_dialog.CommonDialog;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xnet.ApiManager;
import com.syririx.xnet.HttpResultSubscriber;
import com.syririx.xutilslib.Judge;
import com.syririx.xutilslib.XDeviceUtil;
import com.syririx.xutilslib.log.XLog;
import com.syririx.xutilslib.scheduler.SchedulerUtils;
import com.syririx.xweb.R;
import com.syririx.xwidget.XToast;
import com.syririx.xwidget.utils.XDensityUtils;
import com.minobex.organ.newstandard.App;
import com.minobex.organ.newstandard.base.update.AllDialogShowStrategy;
import com.minobex.organ.newstandard.base.update.CheckUpdateBean;
import com.minobex.organ.newstandard.base.update.CustomFileChecker;
import com.minobex.organ.newstandard.base.update.CustomUpdateChecker;
import com.minobex.organ.newstandard.base.update.NotificationDownloadCreator;
import com.minobex.organ.newstandard.base.update.UpdateDialogUtils;
import com.minobex.organ.newstandard.base.update.UpdateManager;
import com.minobex.organ.newstandard.bean.VipConfigBean;

import app.network.AccountApi;
import app.network.HostConfig;

import io.reactivex.disposables.Disposable;

import j.g.a.a.c_2;
import j.g.a.a.e.b;
import j.g.a.a.e.d_2;
import j.g.a.a.e.m_2;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.HashMap;

public class AppUpdateManager
{
    public static final String TAG                  = "AppUpdateManager";
    public static final String METHOD_GET           = "GET";
    public static final String METHOD_POST          = "POST";
    /**
     * Rebuilt on every checkUpdate call. ConfigUpdateChecker never reads it; it calls AccountApi
     * instead.
     */
    public static       String configUrl;
    public static       String versionName;
    /**
     * Starts as an empty string, so the prompt dialog gets non-null text even if no parse has
     * happened yet.
     */
    public static       String releaseNotes         = "";
    /**
     * These view and dialog references are shared by all callers; building a dialog again
     * overwrites them, and later callbacks then act on the newest views only.
     */
    public static       CommonDialog       checkDialog;
    public static       TextView           versionHint;
    public static       TextView           contentHint;
    public static       ImageView          closeView;
    public static       boolean            forceUpdate;
    public static       CommonDialog       installDialog;
    public static       ProgressBar        installProgressBar;
    public static       Button             installButton;
    public static       TextView           installProgressText;
    public static       AppUpdateManager   instance;
    /**
     * Kept so the retry handler in createDownloadListener can reach the same object that
     * checkUpdate handed to the chain and call sendDownloadRequest on it.
     */
    public static       b updateDialogCreator;
    /**
     * Per-instance state, separate from the static versionName; only isUpdateAvailable reads it.
     */
    public AppConfig.VersionInfo versionInfo;

    /**
     * Double-checked lazy creation: the unlocked null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads from both constructing one.
     */
    public static AppUpdateManager getInstance()
    {
        if (instance == null)
        {
            synchronized (AppUpdateManager.class)
            {
                if (instance == null)
                {
                    instance = new AppUpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * 版本更新处理
     */
    public static void startUpdate(final UpdateManager.OnUpdateCallBack callBack)
    {
        // The callback goes only to checkUpdate; c_2.c().a() runs right after the check is set up
        // and receives no arguments.
        checkUpdate(callBack);
        c_2.c().a();
    }


    /**
     * 软件版本更新入口。
     */
    public static void checkUpdate(final UpdateManager.OnUpdateCallBack callBack)
    {
        configUrl = HostConfig.getWebHost()+"/api/common/v1/student/all/config";
        // Saved to the static field before the chain receives it, so getUpdateDialogCreator
        // returns this same object during any later download retry.
        updateDialogCreator = createCheckDialogCreator(callBack);
        // Each chained call receives one collaborator, built fresh on every check, so nothing from
        // an earlier check is reused except the static fields those collaborators write.
        j.g.a.a.d_2.g()
                 .G(configUrl)
                        // 检查更新服务
                 .v(ConfigUpdateChecker.class)
                        // 请求结果解析器
                 .E(createConfigParser())
                        // 点击“立即更新”后，进度条弹框
                 .B(createInstallDialogCreator())
                 .x(new NotificationDownloadCreator())
                 .s(createUpdateListener(callBack))
                 .z(new CustomFileChecker())
                        // 文件下载监听
                 .w(createDownloadListener())
                        // 解析请求结果，比较版本号
                 .D(new CustomUpdateChecker())
                        // 各种提示弹框的创建及显示
                 .F(new AllDialogShowStrategy())
                        // 构建检查更新弹框
                 .u(updateDialogCreator);
    }
    public static b createCheckDialogCreator(final UpdateManager.OnUpdateCallBack callback)
    {
        return new b()
        {
            // Builds the prompt dialog from the current static state. The release notes and
            // version name shown are whatever the last parse stored.
            @Override
            public Dialog create(Activity activity)
            {
                //带有“点击更新”按钮的检查弹框
                setCheckDialog(UpdateDialogUtils.getCheckUpdateDialog(activity, getReleaseNotes(), new
                        View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Asks for the download first, then swaps the prompt for the
                                // progress dialog.
                                ClickTrackAgent.trackClick(v);
                                sendDownloadRequest();
                                if (getCheckDialog() != null && getCheckDialog().isShowing())
                                {
                                    getCheckDialog().dismiss();
                                }
                                // An install dialog from an earlier run is reused as is; only when
                                // none exists is one built here, with a null click listener.
                                if (getInstallDialog() == null)
                                {
                                    createInstallDialog(activity, null);
                                }
                                // The button is reset to the dimmed "downloading" look on every
                                // click, because a reused dialog may still show the install or
                                // retry state.
                                getInstallButton().setAlpha(0.5f);
                                getInstallButton().setText("下载中...");
                                getInstallDialog().show();
                            }
                        }, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // The caller hears about the cancel before the dialog closes.
                                ClickTrackAgent.trackClick(v);
                                if (callback != null)
                                {
                                    callback.userCancel();
                                }
                                if (getCheckDialog() != null && getCheckDialog().isShowing())
                                {
                                    getCheckDialog().dismiss();
                                }
                            }
                        }));
                // Runs on every dismissal (update click, cancel, close icon or back), so the
                // "homePopNext" event is always posted once the prompt goes away.
                getCheckDialog().setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        XEvent.post("homePopNext", "0");
                    }
                });
                // These lookups fill the static fields that hasUpdate later writes the release
                // text into.
                setContentHint((TextView) getCheckDialog().getViewById(R.id.tv_content_update_hint_dialog));
                setVersionHint((TextView) getCheckDialog().getViewById(R.id.tv_version_update_hint_dialog));
                setCloseView((ImageView) getCheckDialog().getViewById(R.id.iv_close_update_dialog));
                // The close icon repeats the cancel button: it notifies userCancel, then
                // dismisses.
                getCloseView().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ClickTrackAgent.trackClick(v);
                        if (callback != null)
                        {
                            callback.userCancel();
                        }
                        if (getCheckDialog() != null && getCheckDialog().isShowing())
                        {
                            getCheckDialog().dismiss();
                        }
                    }
                });
                getVersionHint().setText(getVersionName());
                // With forceUpdate false (the parser always stores 0, so 0 == 1 gives false), the
                // dialog can be cancelled and the close icon is VISIBLE; a true flag would make it
                // non-cancelable and remove the icon.
                getCheckDialog().setCancelable(!isForceUpdate());
                getCloseView().setVisibility(isForceUpdate() ? View.GONE : View.VISIBLE);
                return getCheckDialog();
            }
        };
    }
    /**
     * 配置检查更新请求参数。
     *
     * @param url 配置文件请求url
     */
    public static j.g.a.a.h.a createRequest(String url)
    {
        // Builds a POST request for the given url, carrying device and app headers plus fixed body
        // parameters.
        j.g.a.a.h.a request = new j.g.a.a.h.a();
        request.f(METHOD_POST);
        request.h(url);
        // Every header value is a string; the status bar height is turned from px to dp and then
        // stringified, while navHeight and safeAreaBottomHeight are fixed at "0" and x-app-channel
        // is empty.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-platform", "android");
        headers.put("x-os-version", XDeviceUtil.getSystemVersion());
        headers.put("x-app-version", com.blankj.utilcode.util.AppUtils.getAppVersionName());
        headers.put("x-app-channel", "");
        headers.put("x-device-brand", XDeviceUtil.getDeviceBrand());
        headers.put("x-device-model", XDeviceUtil.getSystemModel());
        headers.put("x-device-name", android.os.Build.MODEL); // 手机名称
        headers.put("x-device-id", XDeviceUtil.getDeviceID());
        headers.put("statusBarHeight", XDensityUtils.px2dp(com.blankj.utilcode.util.BarUtils.getStatusBarHeight()) + "");
        headers.put("navHeight", "0");
        headers.put("safeAreaBottomHeight", "0");
        // An access token header is added only when a user center object exists; without a
        // logged-in user the request carries no token.
        if (!Judge.isEmpty(UserManager.getInstance().getUserCenter()))
        {
            headers.put("accessToken",
                    UserManager.getInstance().getUserCenter().getAccessToken());
        }
        request.e(headers);
        // All four parameters are constant strings, not read from the device.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("osType", "1");
        params.put("appId", "40");
        params.put("appType", "1920");
        params.put("appVersionCode", "10000");
        request.g(params);
        return request;
    }
    /**
     * 检查更新服务
     */
    public static class ConfigUpdateChecker extends j.g.a.a.e.c_2
    {
        /**
         * The request argument is never used; the config comes from AccountApi.getStudentConfig,
         * and its result is delivered on the main thread.
         */
        @Override
        public void asyncCheck(j.g.a.a.h.a request)
        {
            ApiManager.get().getService(AccountApi.class)
                    .getStudentConfig()
                    .compose(SchedulerUtils.IOToMain())
                    .subscribe(new HttpResultSubscriber<String>()
                    {
                        // The Disposable is not stored, so this subscription cannot be cancelled
                        // from here.
                        @Override
                        public void onSubscribe(Disposable d)
                        {
                        }
                        @Override
                        public void onSuccess(String s)
                        {
                            // The raw body string goes to onResponse on the c_2 base, which leads
                            // to parsing by the parser given to the chain.
                            ConfigUpdateChecker.this.onResponse(s);
                        }
                        @Override
                        public void onError(String errorCode, String errorMessage)
                        {
                            // The error code and message are dropped and a new Exception with no
                            // message is passed on, so onCheckError logs a null message for this
                            // path.
                            ConfigUpdateChecker.this.onError(new Exception());
                        }
                    });
        }
        @Override
        public boolean useAsync()
        {
            return true;
        }
    }

    /**
     * Returns false when no VersionInfo has been set; otherwise true only when
     * compareVersion(installed name, remote version) returns -1.
     */
    public boolean isUpdateAvailable()
    {
        if (versionInfo == null)
            return false;

        return XDeviceUtil.compareVersion(App.getPackageInfo().versionName, versionInfo.getVersion()) == -1;
    }
    public void setVersionInfo(AppConfig.VersionInfo versionInfo)
    {
        this.versionInfo = versionInfo;
    }


    /**
     * 回调方法均为空实现的基类
     */
    public abstract static class UpdateCallbackAdapter
    {
        /**
         * Every hook is empty, so a subclass overrides only the steps it cares about.
         */
        public void onStart() {}
        public void onSuccess() {}
        public void onFailure() {}
        public void onFinish() {}
    }
    @Retention(RetentionPolicy.RUNTIME)
    public @interface UpdateConstants
    {
        /**
         * The parser sets this code as the only field of its result when the response is empty or
         * has no version info.
         */
        int CODE = 18;
    }
    /**
     * Packs an "a.b.c" version into an int by padding one-digit minor and patch parts to two
     * digits and joining them: "2.3.15" gives "2" + "03" + "15" = 20315. Anything without exactly
     * three parts (such as "1.2") returns 30000, and a null version throws from split.
     */
    public static int versionToCode(String version)
    {
        String[] arr = version.split("\\.");
        if (arr.length != 3)
        {
            return 30000;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(arr[0]);
        // Only parts of length one are padded, so "1.100.2" becomes "1" + "100" + "02" = 110002
        // and no longer lines up with the two-digit layout.
        if (arr[1].length() == 1)
        {
            buffer.append('0');
        }
        buffer.append(arr[1]);
        if (arr[2].length() == 1)
        {
            buffer.append('0');
        }
        buffer.append(arr[2]);
        try
        {
            // A non-numeric part ("1.a.2" gives "10a02") or a result too large for an int throws
            // here and falls back to 30000.
            return Integer.valueOf(buffer.toString());
        }
        catch (Exception e)
        {
            return 30000;
        }
    }
    /**
     * 创建检查更新结果解析器。
     */
    public static m_2 createConfigParser()
    {
        // Turns the config JSON into the result object and stores the version name, notes and
        // force flag in the static fields that the dialogs read.
        return new m_2()
        {
            @Override
            public j.g.a.a.h.b parse(String httpResponse) throws Exception
            {
                // An empty body yields a result holding only UpdateConstants.CODE: no URL, name or
                // notes are set, and the static fields keep their earlier values.
                if (Judge.isEmpty(httpResponse))
                {
                    j.g.a.a.h.b updateInfo = new j.g.a.a.h.b();
                    updateInfo.m(UpdateConstants.CODE);
                    return updateInfo;
                }
                // fastjson maps the whole body onto VipConfigBean; a body that is not valid JSON
                // throws out of parse.
                VipConfigBean configBean = JSON.parseObject(httpResponse, VipConfigBean.class);
                CheckUpdateBean bean = new CheckUpdateBean();
                if (Judge.isEmpty(configBean.getVersionInfo()))
                {
                    j.g.a.a.h.b updateInfo = new j.g.a.a.h.b();
                    updateInfo.m(UpdateConstants.CODE);
                    return updateInfo;
                }
                else
                {
                    // Only the version string and URL come from the server. The version code is
                    // derived through versionToCode, the record is a fixed text Base64-encoded
                    // without padding, and the force flag is always 0.
                    CheckUpdateBean.AppVersionInfoBean appVersionInfoBean = new CheckUpdateBean
                            .AppVersionInfoBean();
                    appVersionInfoBean.setVersion(configBean.getVersionInfo().getVersion());
                    appVersionInfoBean.setVersionCode(
                            versionToCode(configBean.getVersionInfo().getVersion()));
                    appVersionInfoBean.setUrl(configBean.getVersionInfo().getUrl());
                    appVersionInfoBean.setRecord(Base64.encodeToString("更新版本，体验升级".getBytes(),
                            Base64.NO_PADDING));
                    appVersionInfoBean.setForceUpdate(0);
                    bean.setAppVersionInfo(appVersionInfoBean);
                }
                String url = bean.getAppVersionInfo().getUrl();
                // The download URL is percent-decoded as UTF-8 before use, so "%2F" becomes "/".
                bean.getAppVersionInfo().setUrl(URLDecoder.decode(url, "utf-8"));
                //在这里解析http框架返回的数据
                j.g.a.a.h.b updateInfo = new j.g.a.a.h.b();
                //设置新版本下载地址
                updateInfo.l(bean.getAppVersionInfo().getUrl());
                try
                {
                    // If the derived code cannot be read as an Integer, the result code becomes
                    // -1.
                    updateInfo.m(Integer.valueOf(bean.getAppVersionInfo().getVersionCode()));
                }
                catch (Exception e)
                {
                    updateInfo.m(-1);
                }
                //设置更新的版本号
                setVersionName(bean.getAppVersionInfo().getVersion());
                updateInfo.n(getVersionName());
                //设置更新的内容
                setReleaseNotes(bean.getAppVersionInfo().getRecord());
                updateInfo.k(getReleaseNotes());
                //获取本地的版本号
                String appversionName = XDeviceUtil.getPackageVersionName();
                //设置是否是强制更新
                setForceUpdate(bean.getAppVersionInfo().getForceUpdate() == 1);
                // Since the force flag is always 0 here, both the static flag and the result are
                // always false.
                updateInfo.h(isForceUpdate());
                // Set to true when the installed version name does not compare as -1 against the
                // remote name, that is, when the installed one is not older.
                updateInfo.i(XDeviceUtil.compareVersion(appversionName, getVersionName()) != -1);
                return updateInfo;
            }
        };
    }
    public static String getVersionName()
    {
        return versionName;
    }
    /**
     * Each setter returns its argument, so a value can be stored and used in one expression, as
     * setCheckDialog(...) is in the prompt creator.
     */
    public static String setVersionName(String versionName)
    {
        AppUpdateManager.versionName = versionName;
        return versionName;
    }
    /**
     * 更新内容
     */
    public static String getReleaseNotes()
    {
        return releaseNotes;
    }
    public static b getUpdateDialogCreator()
    {
        return updateDialogCreator;
    }
    /**
     * 更新内容
     */
    public static String setReleaseNotes(String releaseNotes)
    {
        AppUpdateManager.releaseNotes = releaseNotes;
        return releaseNotes;
    }
    public static CommonDialog getCheckDialog()
    {
        return checkDialog;
    }
    public static CommonDialog setCheckDialog(CommonDialog checkDialog)
    {
        AppUpdateManager.checkDialog = checkDialog;
        return checkDialog;
    }
    public static ImageView getCloseView()
    {
        return closeView;
    }
    public static ImageView setCloseView(ImageView closeView)
    {
        AppUpdateManager.closeView = closeView;
        return closeView;
    }
    public static boolean isForceUpdate()
    {
        return forceUpdate;
    }
    public static boolean setForceUpdate(boolean forceUpdate)
    {
        AppUpdateManager.forceUpdate = forceUpdate;
        return forceUpdate;
    }
    public static j.g.a.a.e.a createUpdateListener(final UpdateManager.OnUpdateCallBack callback)
    {
        // Maps the check outcome onto the optional callback and records it under the
        // "HasNewVersion" preference key.
        return new j.g.a.a.e.a()
        {
            @Override
            public void hasUpdate(final j.g.a.a.h.b updateInfo)
            {
                XLog.e(TAG, "  hasUpdate 有需要更新");
                if (getVersionHint() != null)
                {
                    // updateInfo.b() is written into the prompt's content view, and only after
                    // that prompt's views have been looked up.
                    getContentHint().setText(updateInfo.b());
                }
                if(callback != null) {
                    callback.hasNewVersion();
                }
                // Writes true here and false in noUpdate. A check error writes nothing, so the
                // last stored value stays.
                SPUtils.put("HasNewVersion",true);
            }
            @Override
            public void noUpdate()
            {
                if(callback != null) {
                    callback.noNewVersion();
                }
                SPUtils.put("HasNewVersion",false);
            }
            @Override
            public void onCheckIgnore(j.g.a.a.h.b updateInfo)
            {
                XLog.e(TAG, "   onCheckIgnore ");
            }
            @Override
            public void onCheckError(Throwable t)
            {
                // For errors from ConfigUpdateChecker the message is null, since it sends a bare
                // Exception.
                XLog.e(TAG, t.getMessage());
                if(callback != null) {
                    callback.checkError();
                }
            }
            //用户选择取消更新
            @Override
            public void onUserCancel()
            {
                XLog.e(TAG, "用户取消");
            }
            //开始检查更新
            @Override
            public void onCheckStart()
            {
                XLog.e(TAG, "  onCheckStart ");
            }
        };
    }
    public static TextView getVersionHint()
    {
        return versionHint;
    }
    public static TextView setVersionHint(TextView versionHint)
    {
        AppUpdateManager.versionHint = versionHint;
        return versionHint;
    }
    public static TextView getContentHint()
    {
        return contentHint;
    }
    public static TextView setContentHint(TextView contentHint)
    {
        AppUpdateManager.contentHint = contentHint;
        return contentHint;
    }
    /**
     * 配置下载进度条弹框
     */
    public static j.g.a.a.e.i_2 createInstallDialogCreator()
    {
        return new j.g.a.a.e.i_2()
        {
            @Override
            public Dialog create(Activity context)
            {
                // Rebuilds the progress dialog with a listener that calls sendToInstall, replacing
                // the static dialog, bar, button and text, including any built earlier by the
                // prompt's update click.
                setInstallDialog(createInstallDialog(context, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ClickTrackAgent.trackClick(v);
                        sendToInstall();
                    }
                }));
                // The bar is shown as full and the button set to full opacity with the install
                // label, since this dialog is for installing.
                getInstallProgressBar().setProgress(100);
                getInstallButton().setAlpha(1);
                getInstallButton().setText("安装");
                return getInstallDialog();
            }
        };
    }
    public static CommonDialog getInstallDialog()
    {
        return installDialog;
    }

    public static CommonDialog setInstallDialog(CommonDialog installDialog)
    {
        AppUpdateManager.installDialog = installDialog;
        return installDialog;
    }
    public static CommonDialog createInstallDialog(final Activity activity, final View
            .OnClickListener
                                                           listener)

    {
        // Only delegates, so both entry points share the same view lookups.
        return buildInstallDialog(activity, listener);
    }

    public static CommonDialog buildInstallDialog(final Activity activity, final View
            .OnClickListener
                                                           listener)
    {
        // Must run before any download callback: the bar and text are checked for null there, but
        // the error handler uses the button directly.
        setInstallDialog(UpdateDialogUtils.getUpdateInstallDialog(activity, listener, null));
        installProgressBar = (ProgressBar) getInstallDialog().getViewById(R.id.pb_install_dialog);
        installButton = (Button) getInstallDialog().getViewById(R.id.btn_install_now);
        // The progress text id comes from a different R class than the other two views.
        installProgressText = (TextView) getInstallDialog().getViewById(cn.unischool.fltrpxqh.R.id.tv_num_install_dialog);
        return getInstallDialog();
    }
    public static ProgressBar getInstallProgressBar()
    {
        return installProgressBar;
    }
    public static Button getInstallButton()
    {
        return installButton;
    }
    public static TextView getInstallProgressText()
    {
        return installProgressText;
    }
    public static d_2 createDownloadListener()
    {
        //自定义创建进度条，实现进度回调
        return new d_2()
        {
            @Override
            public void onDownloadComplete(File file)
            {
                // Only logs; no UI change happens on completion.
                XLog.e(TAG, "onDownloadComplete" + "  file.getAbsolutePath() = " + file
                        .getAbsolutePath());
            }
            @Override
            public void onDownloadError(Throwable t)
            {
                // A message containing both "between" and "version" gets the version-mismatch
                // toast; any other message gets the generic download-error toast.
                if (t.getMessage().contains("between") && t.getMessage().contains("version"))
                {
                    XToast.error("安装包版本与更新版本不一致，点击重试重新下载");
                }
                else
                {
                    XToast.error("下载错误，请重试！");
                }
                XLog.e(TAG, "onDownloadError" + "   " + t.getMessage());
                // 点击重试按钮，恢复下载
                getInstallButton().setAlpha(1f);
                getInstallButton().setText("重试");
                getInstallButton().setOnClickListener(v -> {
                    ClickTrackAgent.trackClick(v);
                    // Uses the saved prompt creator to request the download again, then puts the
                    // button back in the dimmed downloading state; the retry listener stays on the
                    // button afterward.
                    getUpdateDialogCreator().sendDownloadRequest();
                    getInstallButton().setAlpha(0.5f);
                    getInstallButton().setText("下载中...");
                });
            }
            @Override
            public void onDownloadProgress(long current, long total)
            {
                //可使用项目中的进度条
                int progress = (int) (current * 100 / total);
                if (getInstallProgressBar() != null)
                {
                    getInstallProgressBar().setProgress(progress);
                }
                if(getInstallProgressText() != null){
                    // Uses float division with at most two decimals and no trailing zeros:
                    // 512/2048 shows "25% / 100.00%", and 1/3 shows "33.33% / 100.00%".
                    DecimalFormat df = new DecimalFormat("#.##");
                    getInstallProgressText().setText(df.format(current*100f/total)+"% / 100.00%");
                }

            }
            @Override
            public void onDownloadStart()
            {
                // Only shows a toast; the button state was already set by the click that started
                // the download.
                XToast.normal("开始下载...");
            }
        };
    }

}
