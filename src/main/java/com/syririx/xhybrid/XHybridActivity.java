/*
 * Hosts H5 pages in a browser activity and registers the native handlers that those pages call by
 * name through the JS bridge: speech-evaluation control, the loading dialog, key-value storage,
 * back interception, sharing and picture picking. The handlers share state with the rest of the
 * activity through public fields. showLoading and hideLoading drive mProgressDialog and h5Control,
 * interceptBack feeds onKeyDown, and getDevicePictureUrl records photoCallBack and the picking
 * options before accessTakeImg opens the picker. Picker results come back in onActivityResult and
 * are pushed to the page by calling the JS function named in photoCallBack. initPageView must run
 * first, because it creates mSd and closes the page when the URL's host is not on the allowed
 * domain list.
 */
package com.syririx.xhybrid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syririx.xbase.event.XEvent;
import com.syririx.xbase.mvp.utils.DialogUtils;
import com.syririx.xbase.mvp.utils.common_dialog.CommonDialog;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xhybrid.executors.DeviceInfoExecutor;
import app.dialog.UserInfoJsExecutor;
import com.syririx.xhybrid.executors.oss.OssExecutorResult;
import com.syririx.xhybrid.executors.oss.OssFileUtil;
import com.syririx.xhybrid.executors.oss.OssListener;
import com.syririx.xhybrid.executors.pick.PickUtils;
import com.syririx.xhybrid.executors.soe.InitSoeExecutor;
import com.syririx.xhybrid.executors.soe.StartSoeExecutor;
import com.syririx.xhybrid.executors.soe.StopSoeExecutor;
import com.syririx.xhybrid.executors.soe.XSOEManager;
import com.syririx.xshare.CopyMipmapToSdUtil;
import com.syririx.xshare.OnShareClickListener;
import com.syririx.xshare.ShareBean;
import com.syririx.xshare.ShareDialog;
import com.minobex.ns.alice.xsoe.SdkXSoeEvaluationCallback;
import com.syririx.xutilslib.Judge;
import com.syririx.xutilslib.PermissionDenyDialog;
import com.syririx.xutilslib.log.XLog;
import com.syririx.xweb.AbsH5Activity;
import com.syririx.xweb.BrowserActivity;
import com.syririx.xweb.HybridConfig;
import com.syririx.xweb.js.PushWindowExecutor;
import com.syririx.xweb.js.abs.AbsJsAsyncExecutor;
import com.syririx.xweb.js.abs.AbsJsExecutor;
import com.syririx.xweb.jsbridge.CallBackFunction;
import com.syririx.xweb.nat.NativeCallJsExecutor;
import com.syririx.xwidget.OnMultiClickListener;
import com.syririx.xwidget.XToast;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.PermissionUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@Route(path = XHybridPath.XHybridController)
public class XHybridActivity extends BrowserActivity {
    /**
     * Loading dialog, created lazily by the first showProgressDialog call and reused after that;
     * it stays null until then.
     */
    public CommonDialog mProgressDialog;
    public Handler mHandler;//隐藏当前加载对话框
    /**
     * Share dialog built in initPageView; showShare and showShareImage call it, so they depend on
     * initPageView having run.
     */
    public ShareDialog mSd;

    public File outFile;
    public Uri imageUri;
    /**
     * Name of the JS function that receives picture results; getDevicePictureUrl sets it, and the
     * permission, chooser and onActivityResult callbacks read it.
     */
    public String photoCallBack;
    /**
     * Function name handed over by StartSoeExecutor; cancelSoeTest reports {"status":"cancel"} to
     * it.
     */
    public String statusChangedCallBack;
    /**
     * Limits read from the maxWidth and maxSize keys of getDevicePictureUrl; a missing key gives 0
     * through getIntValue.
     */
    public int maxWidth;
    public int maxSize;
    /**
     * Picker mode: 0 opens the camera, 1 the gallery, and any other value a chooser dialog; it
     * keeps its previous value when a request sends no data.
     */
    public int mImgChooseType=0;

    public int isTest;//用来标记,1 表示可以预览线上链接

    public boolean h5Control; //H5控制加载对话框,组件直接调用关闭失效
    public boolean interceptBack;//H5有特殊页面拦截返回，替换返回逻辑
    /**
     * Bridge handler that the back key calls while interceptBack is true.
     */
    public String interceptBackCallName;

    @Override
    public void addJsExecutor(HybridConfig.Builder build) {
        // The base executors are registered first, and this page's names are then added to the
        // same builder.
        super.addJsExecutor(build);
        build
                .addJsExecutor("initSoeTest", new InitSoeExecutor())
                .addJsExecutor("startSoeTest", new StartSoeExecutor((status) -> statusChangedCallBack = status))
                .addJsExecutor("stopSoeTest", new StopSoeExecutor())
                .addJsExecutor("cancelSoeTest", new AbsJsExecutor() {
                    @Override
                    public String nativeToJsData(AbsH5Activity act, String data, HybridConfig config) {
                        // The cancel runs through XSOEManager, and the page learns of it only in
                        // success; this method itself returns null at once.
                        XSOEManager.getInstance().cancel(new SdkXSoeEvaluationCallback() {
                            public void onEvaluationData(String evaData) {
                            }

                            @Override
                            public void success(String soeEvaluationResults) {
                                // Both a prior start that set the name and a live web view are
                                // required; otherwise the cancel finishes without telling the
                                // page.
                                if (statusChangedCallBack != null && !TextUtils.isEmpty(statusChangedCallBack)) {
                                    Map<String, Object> props = new HashMap<>();
                                    props.put("status", "cancel");

                                    if (mBridgeWebView != null) {
                                        callJs(statusChangedCallBack, GsonUtils.toJson(props), value -> {
                                        });
                                    }
                                }

                            }
                        });
                        return null;
                    }
                })
                .addJsExecutor("getUserInfo", new UserInfoJsExecutor())
                .addJsExecutor("pushWindow", new PushWindowExecutor())
                .addJsExecutor("getDeviceInfo", new DeviceInfoExecutor())
                .addJsExecutor("showLoading", new AbsJsExecutor() {
                    @Override
                    public String nativeToJsData(AbsH5Activity act, String data, HybridConfig config) {
                        String content = "加载中...";
                        // An empty, "null" or "{}" payload skips parsing and keeps the default
                        // text; h5Control then keeps its previous value.
                        if (Judge.isNotEmpty(data) && !"null".equals(data) && !"{}".equals(data)) {
                            JSONObject object = JSON.parseObject(data);
                            if (object.containsKey("content")) {
                                content = object.getString("content");
                            }
                            if(object.containsKey("h5control")){
                                // Optional flag from the page, which hideProgressDialogSelf reads
                                // later.
                                h5Control=object.getBoolean("h5control");
                            }
                            if (Judge.isEmpty(content)) {
                                content = "加载中...";
                            }
                        }
                        showProgressDialog(content);
                        return null;
                    }
                })
                .addJsExecutor("hideLoading", new AbsJsExecutor() {
                    @Override
                    public String nativeToJsData(AbsH5Activity act, String data, HybridConfig config) {
                        // Cleared first so that the h5Control guard in hideProgressDialogSelf
                        // never blocks this call.
                        h5Control=false;
                        hideProgressDialogSelf();
                        return null;
                    }
                })
                .addJsExecutor("setDeviceValueForKey", new AbsJsAsyncExecutor() {
                    @Override
                    public void nativeToJsData(AbsH5Activity act, String data, CallBackFunction function, HybridConfig config) {
                        JSONObject object = JSON.parseObject(data);
                        if (!Judge.isEmpty(object)) {
                            if (object.containsKey("key")) {

                                if (Judge.isEmpty(object.getString("value"))) {
                                    // Keys get the "h5_data_" prefix, which keeps page values
                                    // apart from other SPUtils entries. An empty or missing value
                                    // deletes the key; for example, {"key":"a"} removes
                                    // "h5_data_a".
                                    SPUtils.remove("h5_data_" + object.getString("key"));
                                    function.onCallBack("remove success");

                                } else {
                                    SPUtils.save("h5_data_" + object.getString("key"), object.getString("value"));
                                    function.onCallBack("save success");

                                }

                            } else {
                                // A payload without "key", like an empty object, reports "failure"
                                // through the async callback.
                                function.onCallBack("failure");
                            }
                        } else {
                            function.onCallBack("failure");
                        }
                    }
                })
                .addJsExecutor("getDeviceValueForKey", new AbsJsExecutor() {
                    @Override
                    public String nativeToJsData(AbsH5Activity act, String data, HybridConfig config) {
                        JSONObject object = JSON.parseObject(data);
                        if (!Judge.isEmpty(object)) {
                            if (object.containsKey("key")) {
                                // The request's own "value" is the fallback. For example,
                                // {"key":"theme","value":"light"} returns "light" when
                                // "h5_data_theme" was never saved.
                                return SPUtils.get("h5_data_" + object.getString("key"), object.getString("value"));
                            } else {
                                return "failure";
                            }
                        } else {
                            return "failure";
                        }
                    }
                })
                .addJsExecutor("interceptBack", new AbsJsExecutor() {
                    @Override
                    public String nativeToJsData(AbsH5Activity act, String data, HybridConfig config) {
                        // Set before parsing, so an empty, "null" or "{}" payload turns
                        // interception on and keeps the previous handler name.
                        interceptBack=true;
                        if (Judge.isNotEmpty(data) && !"null".equals(data) && !"{}".equals(data)) {
                            JSONObject object = JSON.parseObject(data);
                            interceptBackCallName=object.getString("name");
                            if(Judge.isEmpty(interceptBackCallName)){
                                // A payload whose name is missing or empty turns interception back
                                // off.
                                interceptBack=false;
                            }

                        }
                        return null;
                    }
                })
                .addJsExecutor("showShare", new AbsJsExecutor() {
                    @Override
                    public String nativeToJsData(AbsH5Activity act, String data, HybridConfig config) {
                        JSONObject object = JSON.parseObject(data);

                        if (!Judge.isEmpty(object)) {
                            // All three keys must be present; otherwise "failure" is returned
                            // without asking for any permission.
                            if (object.containsKey("linkUrl") &&
                                    object.containsKey("shareTitle") && object.containsKey("shareDesc")) {
                                String url = object.getString("linkUrl");
                                String title = object.getString("shareTitle");
                                String desc = object.getString("shareDesc");

                                // The dialog opens only in onGranted, after the storage
                                // permissions are granted.
                                PermissionUtils.permission("android.permission.READ_EXTERNAL_STORAGE",
                                        "android.permission.WRITE_EXTERNAL_STORAGE")
                                        .callback(new PermissionUtils.FullCallback() {
                                            @Override
                                            public void onGranted(@NonNull List<String> permissionsGranted) {
                                                CopyMipmapToSdUtil.getPath();
                                                OssFileUtil.getLogoPath();
                                                mSd.setShareData(ShareBean.createWebBean(title, desc, url, OssFileUtil.getLogoPath()));
                                                mSd.show();
                                            }

                                            @Override
                                            public void onDenied(@NonNull List<String> permissionsDenied, @NonNull List<String> permissionsDeniedForever) {
                                                PermissionDenyDialog.showTipsDialog(XHybridActivity.this);
                                            }
                                        })
                                        .request();


                                // Returned as soon as the permission request is issued, so
                                // "success" means the request was accepted, not that the dialog
                                // was shown or used.
                                return "success";
                            } else {
                                return "failure";
                            }
                        } else {
                            return "failure";
                        }
                    }
                })
                .addJsExecutor("showShareImage", new AbsJsAsyncExecutor() {
                    @Override
                    public void nativeToJsData(AbsH5Activity act, String data, CallBackFunction function, HybridConfig config) {
                        JSONObject object = JSON.parseObject(data);

                        if (!Judge.isEmpty(object)) {
                            // Title and description are required. The image comes from imageUrl or
                            // imageBase64, and imageUrl wins when both are set.
                            if ( object.containsKey("shareTitle") && object.containsKey("shareDesc")) {
                                //imageUrl 和 imageBase64 二选一
                                String imageUrl = object.getString("imageUrl");
                                String base64Data = object.getString("imageBase64");
                                // Strips a JPEG or PNG data-URL prefix so that only the Base64
                                // body is decoded; a missing field becomes "" so the emptiness
                                // checks below work.
                                String imageBase64 = base64Data == null ? "" : base64Data.replace("data:image/jpeg;base64,","").replace("data:image/png;base64,","");
                                String title = object.getString("shareTitle");
                                String desc = object.getString("shareDesc");

                                PermissionUtils.permission("android.permission.READ_EXTERNAL_STORAGE",
                                        "android.permission.WRITE_EXTERNAL_STORAGE")
                                        .callback(new PermissionUtils.FullCallback() {
                                            @Override
                                            public void onGranted(@NonNull List<String> permissionsGranted) {
                                                // This check runs inside onGranted, so a request
                                                // with neither image source still shows the
                                                // permission prompt before it fails.
                                                if (StringUtils.isEmpty(imageBase64) && StringUtils.isEmpty(imageUrl)) {
                                                    XToast.error("缺少必要参数");
                                                    if (null != function) {
                                                        function.onCallBack("params loss failure");
                                                    }
                                                } else if (!StringUtils.isEmpty(imageUrl)) {
                                                    CopyMipmapToSdUtil.getPath();
                                                    OssFileUtil.getLogoPath();
                                                    // The JS callback is handed to the share dialog,
                                                    // which reports the share result on its own.
                                                    mSd.setShareDataWithFuction(ShareBean.createWebBean(title, desc, imageUrl, OssFileUtil.getLogoPath()), function);
                                                    mSd.show();

                                                } else if (!StringUtils.isEmpty(imageBase64)) {
                                                    //保存
                                                    String filePath = Environment.getExternalStorageDirectory() + "/" + "minobex" + "/" + "hybrid" + "/" + "imgaebase64share.jpg";
                                                    //转码
                                                    Bitmap bitmap = null;
                                                    try {
                                                        // Bad Base64 or undecodable bytes leave the bitmap
                                                        // null, and that is reported as "failure" below.
                                                        byte[] decode = HBase64.getDecoder().decode(imageBase64);
                                                        bitmap = BitmapFactory.decodeByteArray(decode,0,decode.length);
                                                    } catch (RuntimeException e) {
                                                        XLog.e("showShareImage", String.valueOf(e.getMessage()));
                                                    }
                                                    if (bitmap == null) {
                                                        if (null != function) {
                                                            function.onCallBack("failure");
                                                        }
                                                        return;
                                                    }
                                                    //复制大图到分享图片中
                                                    OssFileUtil.saveBase64Bitmap(bitmap, filePath);
                                                    CopyMipmapToSdUtil.getPath();
                                                    OssFileUtil.getLogoPath();
                                                    mSd.setShareDataWithFuction(ShareBean.createImageBean(filePath), function);
                                                    mSd.show();
                                                }
                                            }

                                            @Override
                                            public void onDenied(@NonNull List<String> permissionsDenied, @NonNull List<String> permissionsDeniedForever) {
                                                // The denial is reported to the page before the tips
                                                // dialog is shown.
                                                if (null != function) {
                                                    function.onCallBack("permission deny failure");
                                                }
                                                PermissionDenyDialog.showTipsDialog(XHybridActivity.this);
                                            }
                                        })
                                        .request();



                            } else {
                                function.onCallBack("failure");
                            }
                        } else {
                            function.onCallBack("failure");
                        }
                    }
                })
                .addJsExecutor("getDevicePictureUrl", new AbsJsAsyncExecutor() {
                    @Override
                    public void nativeToJsData(AbsH5Activity act, String data, CallBackFunction function, HybridConfig config) {
                        // Options are read only from a non-empty payload; otherwise the previous
                        // callback name, limits and mode are reused.
                        if (Judge.isNotEmpty(data) && !"null".equals(data) && !"{}".equals(data)) {
                            JSONObject object = JSON.parseObject(data);
                            photoCallBack = object.getString("name");
                            maxWidth = object.getIntValue("maxWidth");
                            maxSize = object.getIntValue("maxSize");
                            mImgChooseType =object.getIntValue("type");

                        }
                        XLog.e("imgBack", data);
                        // Nothing is passed to function; the picture result reaches the page later
                        // through photoCallBack.
                        accessTakeImg();
                    }

                })
                .addJsExecutor("checkVersionUpdate", new AbsJsExecutor() {
                    @Override
                    public String nativeToJsData(AbsH5Activity act, String data, HybridConfig config) {
                        // Only posts the event through XEvent, and the page gets null back.
                        XEvent.post("checkVersionUpdate","");
                        return null;
                    }
                });
    }

    @Override
    public void addNativeExecutor(HybridConfig.Builder build) {
        super.addNativeExecutor(build);

        build
                .addNativeExecutor("imgBack", new NativeCallJsExecutor());
    }

    @Override
    public void initPageView() {
        Intent intent=getIntent();
        // A value of 1 turns off the host check below.
        isTest=intent.getIntExtra("isTest",0);

        boolean isFilter=true;
        super.initPageView();

        findViewById(R.id.rl_bar).setVisibility(View.VISIBLE);

        mSd = new ShareDialog(XHybridActivity.this);
        mSd.setListener(new OnShareClickListener() {
            @Override
            public void onShareClick(int shareType) {
            }
        });

        //过滤链接
        List<String> filterList = JSON.parseArray(SPUtils.get("H5FilterList"), String.class);
        // A stored "H5FilterList" JSON array replaces the built-in domain list; when it parses to
        // an empty result, the defaults below are used.
        if(Judge.isEmpty(filterList)){
            filterList= Arrays.asList("unischool.cn","alnora.cn","minobex.com","7moor.com",
                    "7moor-fs1.com","7moor-fs2.com","www.volcengine.com","privacy.qq.com",
                    "www.jiguang.cn","terms.aliyun.com","www.geetest.com","www.mob.com",
                    "sso.example","sso.learning.example");
        }

        // A page with no URL is allowed. With a URL, it stays only if its host matches an entry;
        // for example, host m.example.com matches entry example.com.
        if(!Judge.isEmpty(mUrl)&&!Judge.isEmpty(filterList)){
            isFilter=false;
            String host = Uri.parse(mUrl).getHost();
            for(String str:filterList){
                //如果包含那么不过滤
                if(isHostInDomain(host, str)){
                    isFilter=true;
                    break;
                }
            }
        }

        if(1==isTest){
            isFilter=true;
        }

        // A disallowed page shows an error toast and finishes at once.
        if(!isFilter){
            XToast.error("链接不合法");
            this.finish();
        }


    }


    /**
     * Matches a host against a domain exactly or as a subdomain, ignoring case. For example,
     * img.example.com and EXAMPLE.com both match example.com, but badexample.com does not, because
     * the suffix must start with a dot.
     */
    private static boolean isHostInDomain(String host, String domain) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        // Only the domain entry is trimmed, so list items may carry spaces; the host is used as
        // parsed.
        String d = domain.trim().toLowerCase(Locale.ROOT);
        return h.equals(d) || h.endsWith("." + d);
    }

    /**
     * 权限
     */
    private void accessTakeImg() {
        // Camera permission is requested for every mode, the gallery included.
        PermissionUtils.permission(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"
        )
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissionsGranted) {
                        if(mImgChooseType==0){
                            PickUtils.showCamera(XHybridActivity.this);

                        }else if(mImgChooseType==1){
                            PickUtils.showGallery(XHybridActivity.this);

                        }else {
                            // When PickUtils fires this listener, the page receives an error
                            // result on photoCallBack.
                            PickUtils.showDialog(XHybridActivity.this, new OnMultiClickListener() {
                                @Override
                                public void onMultiClick(View v) {

                                    mJsApiNew.nativeCallJs(photoCallBack,
                                            OssExecutorResult.createErrorResult("取消"), value ->
                                                    XLog.e(photoCallBack + ":failed", value));
                                }
                            });
                        }
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissionsDenied, @NonNull List<String> permissionsDeniedForever) {
                        // Without a callback name only the tips dialog appears, and the page is
                        // not told.
                        if (Judge.isNotEmpty(photoCallBack)) {
                            mJsApiNew.nativeCallJs(photoCallBack,
                                    OssExecutorResult.createErrorResult("缺少必要权限"),null);
                            XLog.e("imgBack:failed", "缺少必要权限");
                        }
                        PermissionDenyDialog.showTipsDialog(XHybridActivity.this);
                    }

                })
                .request();
    }

    /**
     * 回调结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PickUtils handles the returned data and reports either a URL or an error message through
        // this OssListener.
        PickUtils.onActivityResult(resultCode, requestCode, data, new OssListener() {
            @Override
            public void onProgressCallBack(int progress) {

            }

            @Override
            public void onSuccess(String netUrl) {
                if (Judge.isNotEmpty(photoCallBack)) {
                    // The web-view call is posted to the UI thread, because WebView methods must
                    // run there.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mJsApiNew.nativeCallJs(photoCallBack,
                                    OssExecutorResult.createSuccessResult(netUrl), value ->
                                            XLog.e(photoCallBack + ":success", value));
                        }
                    });
                }
            }

            @Override
            public void onFailed(String msg) {
                if (Judge.isNotEmpty(photoCallBack)) {
                    // The error is logged first and then delivered to the page on the UI thread.
                    XLog.e(photoCallBack, OssExecutorResult.createErrorResult(msg));
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mJsApiNew.nativeCallJs(photoCallBack,
                                    OssExecutorResult.createErrorResult(msg), value ->
                                            XLog.e(photoCallBack + ":failed", value));
                        }
                    });
                }

            }
        });
    }

    @Override
    public boolean shouldOverrideUrlLoadingSelf(WebView webView, String name) {
        // Always false, so this hook handles no URL.
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog window does not outlive the destroyed activity.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While interceptBack is on, the key is consumed and only the page's handler runs;
            // with no handler name, the key does nothing at all.
            if (interceptBack) {
                if (Judge.isNotEmpty(interceptBackCallName)) {
                    mBridgeWebView.callHandler(interceptBackCallName, "", value -> {

                    });
                }
                return true;
            }else {
                // The key is consumed on both branches, so super.onKeyDown never receives
                // KEYCODE_BACK.
                back();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 显示对话框
     */
    public void showProgressDialog(String content) {
        // Created once and made non-cancelable, so back presses don't close it; the timer below,
        // hideLoading or onDestroy dismiss it.
        if (mProgressDialog == null) {
            mProgressDialog = DialogUtils.getLoadingCommonDialog(this);
            mProgressDialog.setCancelable(false);
        }
        if (null == mHandler) {
            mHandler = new Handler();
        }
        // The text is replaced only for non-empty content, so an empty string keeps the previous
        // label.
        TextView message = mProgressDialog.findViewById(R.id.tv_dialog_loading);
        if (null != message && !Judge.isEmpty(content)) {
            message.setText(content);
        }
        // Each call posts its own dismiss after 10 000 ms, whatever h5Control says; only
        // hideProgressDialogSelf removes pending timers.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        }, 10000);
        // Calling again while the dialog is shown only updates the text and adds one more timer.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }


    /**
     * 隐藏当前对话框
     */
    private void hideProgressDialogSelf(){
        // Does nothing while h5Control is true.
        if(!h5Control){
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                if( Judge.isNotEmpty(mHandler)) {
                    // Pending timers are removed along with the dismiss, so an old timer cannot
                    // close a dialog that is shown later.
                    mHandler.removeCallbacksAndMessages(null);
                }
                mProgressDialog.dismiss();
            }
        }
    }

}
