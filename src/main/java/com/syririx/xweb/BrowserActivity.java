/*
 * Hosts a hybrid web page under a native action bar whose color, back behavior and visibility come
 * from the launching intent and from the page itself. onPre reads the url, primaryColor and
 * canGoBack extras. initPageView themes the bar and status bar and applies the url's hideNav
 * parameter. getConfig assembles the HybridConfig that names the bridge calls the page may make
 * and the native events it can receive. Several bridge handlers change the action bar and status
 * bar at run time, returning either a success JSON or the status bar height.
 */
package com.syririx.xweb;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syririx.xweb.js.PopWindowExecutor;
import com.syririx.xweb.js.PushWindowExecutor;
import com.syririx.xweb.js.abs.AbsJsExecutor;
import com.syririx.xweb.nat.NativeCallJsExecutor;
import com.syririx.xwidget.XStatusBar;
import com.syririx.xwidget.utils.XDensityUtils;

import com.blankj.utilcode.util.BarUtils;
import com.syririx.xutilslib.Judge;

import java.net.URLDecoder;
import java.util.Objects;

@Route(path = XWebPath.XWebController)
public class BrowserActivity extends AbsH5Activity {
	public FrameLayout mContent;

	public RelativeLayout mActionBar;
	public TextView mTvTitle;
	public ImageButton mBtBack;

	/**
	 * Must stay a string Color.parseColor accepts, since it is parsed for the bar, the status bar
	 * and the progress color.
	 */
	public String defaultColor = "#FF6200EE";
	public String primaryColor = defaultColor;
	/**
	 * A value of 1, the default when the extra is absent, lets the back button walk web history;
	 * any other value closes the activity directly.
	 */
	public int canGoBack;

	public String mUrl = "";

	@Override
	public void onPre() {
		super.onPre();
		setContentView(R.layout.activity_webview);
		mUrl = getIntent().getStringExtra("url");

		primaryColor = getIntent().getStringExtra("primaryColor");
		canGoBack = getIntent().getIntExtra("canGoBack", 1);

		// A missing or empty extra falls back to defaultColor, so later parseColor calls get a
		// valid color.
		if(Judge.isEmpty(primaryColor)){
			primaryColor = defaultColor;
		}
	}

	@Override
	public void setTitle(String title) {
		mTvTitle.setText(title);
	}

	@Override
	public void initPageView() {
		mContent = findViewById(R.id.container);

		mActionBar = findViewById(R.id.rl_bar);
		mTvTitle = findViewById(R.id.tv_title);
		mBtBack = findViewById(R.id.bt_back);

		mBtBack.setOnClickListener(view -> back());

		// Only an exact white, case ignored, gets a black icon and title: "#ffffff" gives black
		// text, but "#FFFFFFFF" still gives white text.
		if (primaryColor.equalsIgnoreCase("#FFFFFF")) {
			mBtBack.getDrawable().setTint(Color.parseColor("#000000"));
			mTvTitle.setTextColor(Color.parseColor("#000000"));
		} else {
			mBtBack.getDrawable().setTint(Color.parseColor("#ffffff"));
			mTvTitle.setTextColor(Color.parseColor("#ffffff"));
		}
		mActionBar.setBackgroundColor(Color.parseColor(primaryColor));
		mBtBack.setBackgroundColor(Color.parseColor(primaryColor));

		BarUtils.setStatusBarColor(BrowserActivity.this, Color.parseColor(primaryColor));

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mActionBar.getLayoutParams());
		// Top margin pushes the bar below the status bar height returned by BarUtils.getStatusBarHeight().
		layoutParams.setMargins(0, BarUtils.getStatusBarHeight(), 0, 0);
		mActionBar.setLayoutParams(layoutParams);

		if (Judge.isNotEmpty(mUrl)) {
			Uri uri = Uri.parse(mUrl);
			// hideNav=1 shows the bar and any other non-empty value hides it, so "?hideNav=0"
			// gives GONE; an absent or empty value leaves the bar as laid out.
			if (Judge.isNotEmpty(uri.getQueryParameterNames())
					&& uri.getQueryParameterNames().contains("hideNav")) {
				String hideNav = uri.getQueryParameter("hideNav");
				if (Judge.isNotEmpty(hideNav)) {
					mActionBar.setVisibility("1".equals(hideNav) ? View.VISIBLE : View.GONE);
				}
			}
		}
	}

	@Override
	public HybridConfig getConfig() {
		// Order matters because a put with a name already in the map replaces the entry. Executors
		// from prepareConfig override the defaults, and addJsExecutor and addNativeExecutor
		// override both.
		HybridConfig.Builder builder = HybridConfig.Builder.with();
		builder.setProgressColor(Color.parseColor(primaryColor));
		addDefaultExecutor(builder);
		prepareConfig(builder);
		addJsExecutor(builder);
		addNativeExecutor(builder);
		return builder.build();
	}

	@Override
	public View getErrorView() {
		return null;
	}

	@Override
	public ViewGroup getAgentWebParentView() {
		return mContent;
	}

	@Override
	public String getLoadUrl() {
		// Undoes the percent-encoding of the whole url, using the platform default charset;
		// "a%20b+c" becomes "a b c".
		return URLDecoder.decode(mUrl);
	}

	public void addJsExecutor(HybridConfig.Builder builder) {
		builder.addJsExecutor("dissmissWebView", new PopWindowExecutor());
		builder.addJsExecutor("popWindow", new PopWindowExecutor());
		builder.addJsExecutor("pushWindow", new PushWindowExecutor());
	}

	private void addDefaultExecutor(HybridConfig.Builder builder) {
		builder.addJsExecutor("showNativeNavBar",new AbsJsExecutor(){
			@Override
			public String nativeToJsData(AbsH5Activity to, String data, HybridConfig config) {
				mActionBar.setVisibility(View.VISIBLE);
				return ExecutorResult.createSuccessResult();
			}
		}).
			addJsExecutor("hideNativeNavBar", new AbsJsExecutor() {
				@Override
				public String nativeToJsData(AbsH5Activity to, String data, HybridConfig config) {
					mActionBar.setVisibility(View.GONE);
					return ExecutorResult.createSuccessResult();
				}
			}).
			addJsExecutor("hiddenStatusBar", new AbsJsExecutor() {
				@Override
				public String nativeToJsData(AbsH5Activity to, String data, HybridConfig config) {
					// If the foregroundDark key is present but its value is null, requireNonNull
					// throws; without the key the text stays dark.
					JSONObject jsonObject = JSON.parseObject(data);
					boolean darkText = true;
					if (Judge.isNotEmpty(jsonObject) && jsonObject.containsKey("foregroundDark")) {
						if (Objects.requireNonNull(jsonObject.getBoolean("foregroundDark"))) {
							darkText = true;
						} else {
							darkText = false;
						}
					}
					XStatusBar.fullScreen(BrowserActivity.this);
					BarUtils.setStatusBarLightMode(BrowserActivity.this, darkText);
					BarUtils.setStatusBarColor(BrowserActivity.this, Color.parseColor("#00000000"));

					mActionBar.setVisibility(View.GONE);
					// Returns the status bar height run through px2dp, as a plain number string
					// rather than an ExecutorResult JSON.
					return XDensityUtils.px2dp(XStatusBar.getStatusBarHeight(BrowserActivity.this)) +"";
				}
			}).
			addJsExecutor("showStatusBar", new AbsJsExecutor() {
				@Override
				public String nativeToJsData(AbsH5Activity to, String data, HybridConfig config) {
					JSONObject jsonObject = JSON.parseObject(data);
					boolean darkText = true;
					if (Judge.isNotEmpty(jsonObject) && jsonObject.containsKey("foregroundDark")) {
						if (Objects.requireNonNull(jsonObject.getBoolean("foregroundDark"))) {
							darkText = true;
						} else {
							darkText = false;
						}
					}
					BarUtils.setStatusBarVisibility(BrowserActivity.this, true);
					BarUtils.setStatusBarLightMode(BrowserActivity.this, darkText);
					// Restores primaryColor over the transparent color that hiddenStatusBar sets.
					BarUtils.setStatusBarColor(BrowserActivity.this, Color.parseColor(primaryColor));

					mActionBar.setVisibility(View.VISIBLE);
					return XDensityUtils.px2dp(XStatusBar.getStatusBarHeight(BrowserActivity.this)) +"";
				}
			});
	}

	public void addNativeExecutor(HybridConfig.Builder builder) {
		builder.addNativeExecutor("didEnterBackground", new NativeCallJsExecutor());
		builder.addNativeExecutor("didBecomeActive", new NativeCallJsExecutor());
		builder.addNativeExecutor("postMassageForH5", new NativeCallJsExecutor());
	}

	public void back() {
		if (canGoBack == 1) {
			// With no web view yet, the button does nothing, not even finish.
			if (Judge.isEmpty(mBridgeWebView)) {
				return;
			}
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
	 * Empty hook for subclasses. It runs after the default executors and before addJsExecutor, so
	 * it can replace the defaults but not the window executors.
	 */
	public void prepareConfig(HybridConfig.Builder builder) {

	}
}
