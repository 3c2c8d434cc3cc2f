/*
 * Full-screen hybrid page built on the xweb BrowserActivity, shown with the action bar hidden and
 * a fully transparent status bar. getLoadUrl supplies the intent's "url" extra. initPageView
 * exposes WordListJavaScriptObject to page script as "dissmissWebView", so the page can go back or
 * close the activity.
 */
package com.minobex.ns.ui.study.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import com.syririx.xweb.BrowserActivity;
import com.syririx.xweb.HybridConfig;
import com.syririx.xwidget.XStatusBar;
import com.minobex.sdkns.R;

public class DtActivity extends BrowserActivity {

	@Override
	public HybridConfig getConfig() {
		return super.getConfig();
	}

	@Override
	public synchronized String getLoadUrl() {
		// getStringExtra returns null when the intent has no "url" extra.
		return getIntent().getStringExtra("url");
	}

	@Override
	public void initPageView() {
		super.initPageView();
		mActionBar.setVisibility(View.GONE);
		XStatusBar.fullScreen(this);
		XStatusBar.setDarkStatusIcon(this, false);
		XStatusBar.setStatusBarColor(this, Color.parseColor("#00000000"));

		mBridgeWebView.addJavascriptInterface(new WordListJavaScriptObject(), "dissmissWebView");
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setTheme(R.style.Theme_AppCompat_NoActionBar);
		super.onCreate(savedInstanceState);
		// This assignment runs after super.onCreate returns, so any code inside super.onCreate
		// still sees the earlier mUrl.
		mUrl = "http://test.resources.example/digitalZip/gameTempData/dist-sdk/index.html#/";
	}

	@Override
	public void onPre() {
		super.onPre();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Bridge calls arrive off the UI thread, so each one posts its work with runOnUiThread. goBack
	 * and dissmissWebView both call back(), while close calls finish().
	 */
	public class WordListJavaScriptObject {
		@JavascriptInterface
		public void goBack() {
			runOnUiThread(() ->{

				back();
			});
		}

		@JavascriptInterface
		public void dissmissWebView() {
			runOnUiThread(() ->{
				back();
			});
		}

		@JavascriptInterface
		public void close() {
			runOnUiThread(() ->{
				finish();
			});
		}
	}
}
