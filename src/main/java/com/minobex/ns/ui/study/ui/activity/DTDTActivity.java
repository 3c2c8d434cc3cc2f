/*
 * Full-screen activity that loads the address in the intent's "url" extra into a WebView with
 * JavaScript enabled and a Mobile object exposed to page script as "dissmissWebView". Each of the
 * three back images finishes the activity. setWebView applies the settings and installs a client
 * that passes page start and finish events to the click tracker. The Mobile bridge lets page
 * script log a message or resize the WebView to a height it reports, with the resize done on the
 * UI thread.
 */
package com.minobex.ns.ui.study.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.syririx.xwidget.OnMultiClickListener;
import com.syririx.xwidget.utils.XDensityUtils;
import com.minobex.sdkns.R;

import app.tracker.api.click.ClickTrackAgent;

public class DTDTActivity extends AppCompatActivity{

    public WebView webView;
    public ImageView back;
    public ImageView back2;
    public ImageView back3;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // Title removal and the fullscreen flag come before setContentView, because window
        // features must be requested before content is added. The theme is set before
        // super.onCreate so that inflation uses the no-action-bar theme.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setTheme(R.style.Theme_AppCompat_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dtdt);
        webView = findViewById(R.id.webview);

        back = findViewById(R.id.back);
        // Each of the three back controls uses OnMultiClickListener and simply finishes the
        // activity.
        back.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
        back2 = findViewById(R.id.back2);
        back2.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
        back3 = findViewById(R.id.back3);
        back3.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });


        // Settings and the bridge are installed before loadUrl, so the first page already sees
        // them.
        setWebView();

        String url =getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }

    public void setWebView() {
        webView.setWebViewClient(mClient);
        webView.getSettings().setSavePassword(false);
        // The WebView itself may open files, but pages loaded from file URLs may not read other
        // files or other origins.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBlockNetworkImage(false);
        // The colour is parsed as ARGB, so the leading ff makes the near-white background fully
        // opaque.
        webView.setBackgroundColor(Color.parseColor("#fff7f8fa"));
        webView.getSettings().setDefaultTextEncodingName("utf-8");


        // Page script reaches the Mobile instance under this name, as in
        // dissmissWebView.dissmissWebView(...) and dissmissWebView.onGetWebContentHeight(...).
        webView.addJavascriptInterface(new Mobile(), "dissmissWebView");
        // Mode 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, which lets a secure page load insecure
        // subresources. It is applied only on API levels 22 and above.
        if (Build.VERSION.SDK_INT > 21)
        {
            webView.getSettings().setMixedContentMode(0);
        }
        // Page start and finish go to the click tracker before the default handling runs, and
        // requests pass through unchanged.
        webView.setWebViewClient(new WebViewClient() {
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                return super.shouldInterceptRequest(view, request);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                ClickTrackAgent.trackPageFinished(this, view, url);

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ClickTrackAgent.trackPageStarted(this, view, url, favicon);

                super.onPageStarted(view, url, favicon);
            }
        });
    }



    public class Mobile {

        private Mobile() {
        }

        @JavascriptInterface
        public void dissmissWebView(String js) {
            Log.e("x12334","asasasas" + js);
        }

        @JavascriptInterface
        public void onGetWebContentHeight(String functionName, final int screenHeight) {
            // Layout changes must happen on the UI thread, hence runOnUiThread. The WebView gets
            // the full screen width and uses the reported value directly as its pixel height.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    webView.setLayoutParams(new LinearLayout.LayoutParams(XDensityUtils.getScreenWidth(),screenHeight));


                }
            });


        }

    }

    /**
     * When a page finishes, this client asks the page to call mobile.onGetWebContentHeight once
     * for each entry of getHeightJs, in array order.
     */
    public final WebViewClient mClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, final String str) {
            ClickTrackAgent.trackPageFinished(this, webView, str);

            // Ask the page to report each height metric back through the JS bridge
            for (int i = 0; i < DTDTActivity.this.getHeightJs.length; i++) {
                // Each entry is inserted twice, once quoted as the name and once bare so the page
                // evaluates it. For example, it produces
                // mobile.onGetWebContentHeight("document.body.scrollHeight",document.body.scrollHeight).
                webView.loadUrl("javascript:mobile.onGetWebContentHeight(\"" + DTDTActivity.this.getHeightJs[i] + "\"," + DTDTActivity.this.getHeightJs[i] + ")");
            }
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            ClickTrackAgent.trackPageStarted(this, webView, s, bitmap);

            super.onPageStarted(webView, s, bitmap);
        }
    };
    /**
     * These are page and screen expressions whose values the page reports back, and their order
     * sets the order of the calls.
     */
    public final String[] getHeightJs = new String[]{"document.body.clientHeight", "document.body.offsetHeight", "document.body.scrollHeight", "document.body.scrollTop", "window.screen.availHeight"};

}
