package com.syririx.xweb;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.syririx.xweb.jsbridge.BridgeWebView;
import com.syririx.xweb.jsbridge.CallBackFunction;
import com.syririx.xweb.log.XWebLogUtil;

import java.io.InputStream;

/**
 * Base of the hybrid pages: onPre sets the layout, initPageView and initView find the views, then
 * a BridgeWebView is put into getAgentWebParentView(), the config's JS executors are registered on
 * it and getLoadUrl() is loaded, unless initPageView already finished the page.
 */
public abstract class AbsH5Activity extends AppCompatActivity {
    public BridgeWebView mBridgeWebView;
    public JsApiNew mJsApiNew;
    public HybridConfig mConfig;
    public AgentWeb mAgentWeb;

    public abstract HybridConfig getConfig();

    public abstract View getErrorView();

    public abstract ViewGroup getAgentWebParentView();

    public abstract String getLoadUrl();

    public abstract void initPageView();

    public void onPre() {
    }

    public void initView() {
    }

    public void setTitle(String title) {
    }

    public boolean shouldOverrideUrlLoadingSelf(WebView view, String url) {
        return false;
    }

    public boolean shouldOverrideUrlLoadingSelf(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoadingSelf(view, request.getUrl().toString());
    }

    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPre();
        initPageView();
        initView();
        mConfig = getConfig();
        mBridgeWebView = new BridgeWebView(this);
        WebSettings settings = mBridgeWebView.getSettings();
        settings.setDomStorageEnabled(true);
        if (!mConfig.getUserAgent().isEmpty()) {
            settings.setUserAgentString(settings.getUserAgentString() + " " + mConfig.getUserAgent());
        }
        mBridgeWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return mBridgeWebView.handleBridgeUrl(request.getUrl().toString()) || shouldOverrideUrlLoadingSelf(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return mBridgeWebView.handleBridgeUrl(url) || shouldOverrideUrlLoadingSelf(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                View error = getErrorView();
                if (error != null) {
                    error.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // the page side of the bridge (window.WebViewJavascriptBridge)
                try (InputStream in = getAssets().open("WebViewJavascriptBridge.js")) {
                    byte[] js = new byte[in.available()];
                    in.read(js);
                    view.evaluateJavascript(new String(js, "UTF-8"), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame() && getErrorView() != null) {
                    getErrorView().setVisibility(View.VISIBLE);
                }
                XWebLogUtil.onLogLoadError(view, request, error);
            }
        });
        mBridgeWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                AbsH5Activity.this.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                AbsH5Activity.this.onHideCustomView();
            }
        });
        getAgentWebParentView().addView(mBridgeWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAgentWeb = new AgentWeb();
        mJsApiNew = new JsApiNew(mBridgeWebView);
        mJsApiNew.registerForJs(this, mConfig);
        if (!isFinishing()) {
            mBridgeWebView.loadUrl(getLoadUrl());
        }
    }

    /** Sends a native executor's call (registered under that name) to the page. */
    public void callJs(String methodName) {
        mJsApiNew.nativeCallJs(methodName);
    }

    public void callJs(String methodName, String data, CallBackFunction function) {
        mJsApiNew.nativeCallJs(methodName, data, function);
    }

    @Override
    public void onResume() {
        super.onResume();
        mBridgeWebView.onResume();
    }

    @Override
    public void onPause() {
        mBridgeWebView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mJsApiNew != null) {
            mJsApiNew.release();
        }
        if (mBridgeWebView != null) {
            mBridgeWebView.destroy();
        }
        super.onDestroy();
    }

    /** The web view's own back navigation: true when it went back in its history. */
    public class AgentWeb {
        public boolean back() {
            if (mBridgeWebView != null && mBridgeWebView.canGoBack()) {
                mBridgeWebView.goBack();
                return true;
            }
            return false;
        }
    }
}
