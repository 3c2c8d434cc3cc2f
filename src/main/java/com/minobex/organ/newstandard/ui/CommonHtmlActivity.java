/*
 * Hosts web pages in a hybrid WebView with app-specific bridges and link rules. JS can call
 * "login" and "getUserInfo". Native code fires enterBackground, becomeActive and postMassageForH5
 * into the page from onPause and onResume. getLoadUrl appends a user-agent marker and user/device
 * parameters built by buildUserParams to every page URL. Link handling hands "minobex" URLs to the
 * app router and closes on a "gameback" route. In the WebResourceRequest path it also blocks http
 * links whose host is not in an allowed-domain list. Full-screen custom views are shown in a
 * dialog tracked by isCustomViewShowing and customViewDialog.
 */
package com.minobex.organ.newstandard.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.syririx.xbase.common.Router;
import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.mvp.utils.common_dialog.CommonDialog;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xhybrid.XHybridActivity;
import com.syririx.xutilslib.XDeviceUtil;
import com.syririx.xweb.AbsH5Activity;
import com.syririx.xweb.HybridConfig;
import com.syririx.xutilslib.Judge;
import com.syririx.xweb.js.abs.AbsJsAsyncExecutor;
import com.syririx.xweb.jsbridge.CallBackFunction;
import com.syririx.xweb.nat.NativeCallJsExecutor;
import com.syririx.xwidget.XToast;
import com.syririx.xwidget.utils.XDensityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.minobex.organ.newstandard.R;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import app.network.HostConfig;
import app.dialog.UserInfoJsExecutor;
import app.dialog.DialogFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@Route(path = "/app/h5")
public class CommonHtmlActivity extends XHybridActivity {
    public boolean isCustomViewShowing;
    public CommonDialog customViewDialog;

    // moves the first character of the access token to its end
    private synchronized String rotateAccessToken() {
        // An empty or absent token gives an empty string; a token "abcd" becomes "bcda".
        String accessToken = UserManager.getInstance().getAccessToken();
        if (!StringUtils.isEmpty(accessToken)) {
            String firstLetter = accessToken.substring(0, 1);
            String leftLetters = accessToken.substring(1, accessToken.length());
            StringBuilder builder = new StringBuilder();
            builder.append(leftLetters);
            builder.append(firstLetter);
            return builder.toString();
        }
        return "";
    }


    @Override
    public void addJsExecutor(HybridConfig.Builder builder) {
        super.addJsExecutor(builder);
        builder.setSchema("fltrporganstudent")
                .addJsExecutor("login", new AbsJsAsyncExecutor() {
                    @Override
                    public void nativeToJsData(AbsH5Activity activity, String jsData, CallBackFunction jsCallBack, HybridConfig config) {
                        // Only navigates to the login route; jsData is ignored and jsCallBack is
                        // never invoked.
                        ARouter.getInstance().build("/app/login").navigation();
                    }
                })
                .addJsExecutor("getUserInfo", new UserInfoJsExecutor())
        ;
    }

    @Override
    public void addNativeExecutor(HybridConfig.Builder builder) {
        super.addNativeExecutor(builder);
        builder.addNativeExecutor("enterBackground", new NativeCallJsExecutor());
        builder.addNativeExecutor("becomeActive", new NativeCallJsExecutor());
        builder.addNativeExecutor("postMassageForH5", new NativeCallJsExecutor());
    }

    @Override
    public void back() {
        // Steps back through web history only when canGoBack is 1 and the WebView has history;
        // otherwise the activity closes.
        if (canGoBack == 1) {
            if (Judge.isEmpty(mBridgeWebView))
                return;
            if (mBridgeWebView.canGoBack()) {
                mBridgeWebView.goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Every parameter starts with '&', so the result is always appended after an existing query. A
     * logged-in user with id 42 and real name "Li Lei" gives
     * "&uniousch=android&uniousid=42&uniousna=Li+Lei&unioust=" plus the rotated token. Device id,
     * app version and OS version are added only when the stored privacy value is nonzero.
     */
    public String buildUserParams() {
        String userParams = "";
        if (UserManager.getInstance().isLogin()) {
            if (UserManager.getInstance().getUser() != null) {
                userParams = userParams + "&uniousch=android&uniousid=" + UserManager.getInstance().getUser().getId();
                if (com.syririx.xutilslib.Judge.isNotEmpty(UserManager.getInstance().getUser().getRealName())) {
                    userParams = userParams + "&uniousna=" + URLEncoder.encode(UserManager.getInstance().getUser().getRealName());
                } else {
                    userParams = userParams + "&uniousna=";
                }
            } else {
                userParams = userParams + "&uniousch=android&uniousid=&uniousna=";
            }
            userParams = userParams + "&unioust=" + rotateAccessToken();
        } else {
            userParams = userParams + "&uniousch=android&uniousid=&uniousna=&unioust=";
        }
        if (SPUtils.get(HostConfig.PRIVACY_KEY, 0) != 0) {
            userParams = userParams + "&uniousdi=" + XDeviceUtil.getDeviceID();
            userParams = userParams + "&uniousav=" + AppUtils.getAppVersionName();
            userParams = userParams + "&uniousov=" + XDeviceUtil.getSystemVersion();
        }
        return userParams;
    }

    @Override
    public String getLoadUrl() {
        // The whole incoming URL is decoded before the marker and user parameters are appended;
        // the marker starts the query with '?' only if none exists.
        String url = URLDecoder.decode(super.getLoadUrl());
        if (url.contains("?")) {
            url = url + "&uniousua=minobex_nse";
        } else {
            url = url + "?uniousua=minobex_nse";
        }
        url = url + buildUserParams();
        if (com.syririx.xutilslib.Judge.isNotEmpty(url)) {
            if (url.contains("learnhub.example") || url.contains("course.edupress.example") || url.contains("course-staging.edupress.example") || url.contains("course-testing.edupress.example")) {
                // For the listed hosts every "/#/" gets a millisecond timestamp query, so each
                // load requests a distinct index.html URL.
                url = url.replace("/#/", String.format("/index.html?t=%d#/", System.currentTimeMillis()));
            }
        }
        return url;
    }

    @Override
    public void onPre() {
        super.onPre();
        BarUtils.setStatusBarLightMode(this, true);
        KeyboardUtils.fixAndroidBug5497(this);
        primaryColor = "#FFD34B";
    }

    @Override
    public void initView() {
        super.initView();
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setSingleLine(true);
        mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTvTitle.setMaxEms(10);
        mTvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTvTitle.setTextColor(Color.parseColor("#323232"));
        // Tablets get a 50dp action bar, a 36px title and a 22dp back button. The button draws its
        // icon as a background with the image cleared, so the icon is not drawn twice.
        if (XDeviceUtil.isTabletDevice(this)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mActionBar.getLayoutParams();
            layoutParams.height = XDensityUtils.dp2px(50.f);
            mActionBar.setLayoutParams(layoutParams);

            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);

            RelativeLayout.LayoutParams ivLayoutParams = (RelativeLayout.LayoutParams) mBtBack.getLayoutParams();
            ivLayoutParams.width = XDensityUtils.dp2px(22f);
            ivLayoutParams.height = XDensityUtils.dp2px(22f);
            mBtBack.setLayoutParams(ivLayoutParams);
            mBtBack.setImageResource(0);
            mBtBack.setBackgroundResource(R.mipmap.btn_back_press);
        } else {
            mBtBack.setImageResource(R.mipmap.btn_back_press);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes only when mAgentWeb exists and its back() reports nothing left to go back to.
        if (mAgentWeb != null && !mAgentWeb.back()) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the page it is visible again and delivers the postMassageForH5 message; onPause
        // sends the matching enterBackground.
        mJsApiNew.nativeCallJs("becomeActive");
        callJs("postMassageForH5");
    }

    @Override
    public void onPause() {
        super.onPause();
        mJsApiNew.nativeCallJs("enterBackground");
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback cvc) {
        super.onShowCustomView(view, cvc);
        isCustomViewShowing = true;
        // The WebView's full-screen view, such as video, is placed in a dialog; onHideCustomView
        // assumes this dialog is still set.
        customViewDialog = DialogFactory.createVideoDialog(this, view);
        customViewDialog.show();
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        isCustomViewShowing = false;
        customViewDialog.dismiss();
        customViewDialog = null;
    }

    @Override
    public boolean shouldOverrideUrlLoadingSelf(WebView view, String url) {
        // Returning true keeps the WebView from loading the app-scheme URL. The web path
        // /study/FLWebCommonVC is rewritten to /app/h5, this activity's own route.
        if (url.startsWith("minobex")) {
            String realUrl = url;
            if (realUrl.contains("/study/FLWebCommonVC")) {
                realUrl = realUrl.replace("/study/FLWebCommonVC", "/app/h5");
            }
            Router.route(realUrl);
            return true;
        }
        // The activity closes on the gameback route but still returns false, so the WebView
        // proceeds with that URL.
        if (url.toString().contains("/#/gameback")) {
            finish();
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoadingSelf(WebView view, WebResourceRequest request) {
        if (request.getUrl().getScheme().startsWith("minobex")) {
            String realUrl = request.getUrl().toString();
            if (realUrl.contains("/study/FLWebCommonVC")) {
                realUrl = realUrl.replace("/study/FLWebCommonVC", "/app/h5");
            }
            Router.route(realUrl);
            return true;
        }
        if (request.getUrl().toString().contains("/#/gameback")) {
            finish();
        }
        // Only URLs whose text contains "http" go through the domain check. The list comes from
        // the stored "H5FilterList" JSON, with the built-in list used when it is empty or absent.
        if (request.getUrl().toString().contains("http")) {
            boolean valid = false;
            List<String> domains = JSON.parseArray(SPUtils.get("H5FilterList"), String.class);
            if (com.syririx.xutilslib.Judge.isEmpty(domains)) {
                domains = Arrays.asList("learnhub.example", "edupress.example", "publisher.example", "7moor.com", "7moor-fs1.com", "7moor-fs2.com", "www.volcengine.com", "privacy.qq.com", "www.jiguang.cn", "terms.aliyun.com", "www.geetest.com", "www.mob.com", "sso.example", "sso.learning.example");
            }
            if (!com.syririx.xutilslib.Judge.isEmpty(domains)) {
                // Scans from the last domain to the first and stops at the first match. A
                // malformed URL leaves valid unchanged for that entry.
                for (int i = domains.size() - 1; i > -1; i--) {
                    String domain = domains.get(i);
                    try {
                        valid = hostMatchesDomain(new URL(request.getUrl().toString()).getHost(), domain);
                    } catch (MalformedURLException e) {
                    }
                    if (valid) {
                        break;
                    }
                }
            } else {
                valid = true;
            }
            // The "yy" scheme and isTest == 1 both pass regardless of domain; a rejected link
            // shows an error and returns true so it is not loaded.
            if ("yy".equalsIgnoreCase(request.getUrl().getScheme())) {
                valid = true;
            }
            if (isTest == 1) {
                valid = true;
            }
            if (!valid) {
                XToast.error("链接不合法");
                return true;
            }
        }
        return false;
    }

    /**
     * Matches case-insensitively on the exact host or any subdomain. "m.learnhub.example" matches
     * "learnhub.example", but "xlearnhub.example" does not, because a dot must precede the domain.
     */
    private static boolean hostMatchesDomain(String host, String domain) {
        if (host == null || domain == null || domain.isEmpty()) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        String d = domain.toLowerCase(Locale.ROOT);
        return h.equals(d) || h.endsWith("." + d);
    }
}
