/*
 * Connects a BridgeWebView to a HybridConfig in both directions. registerForJs adds four built-in
 * executors and registers one bridge handler per JS executor name. Each handler sends a page call
 * to its executor, then to the config callback, then to the bridge log. nativeCallJs sends native
 * messages to the page, either raw or built and answered by a named native executor. The lookup
 * form needs the config stored by registerForJs and does nothing without it.
 */
package com.syririx.xweb;

import android.util.Log;

import com.syririx.xweb.js.LogJsExecutor;
import com.syririx.xweb.js.PointJsExecutor;
import com.syririx.xweb.js.WebCallNativeExecutor;
import com.syririx.xweb.js.abs.AbsJsExecutor;
import com.syririx.xweb.js.abs.IJsMethodExecutor;
import com.syririx.xweb.jsbridge.BridgeHandler;
import com.syririx.xweb.jsbridge.BridgeWebView;
import com.syririx.xweb.jsbridge.CallBackFunction;
import com.syririx.xweb.log.XWebLogUtil;
import com.syririx.xutilslib.Judge;
import com.syririx.xweb.nat.NativeCallJsExecutor;
import com.syririx.xweb.nat.abs.INativeMethodExecutor;

import java.util.Map;

public class JsApiNew {

	public BridgeWebView webView;
	public HybridConfig config;

	public JsApiNew(BridgeWebView webView) {
		this.webView = webView;
	}

	public void registerForJs(AbsH5Activity activity, HybridConfig config) {
		this.config = config;
		if (Judge.isEmpty(config) || Judge.isEmpty(config.getJsExecutor())) {
			return;
		}
		// These puts replace any caller executor of the same name, and they change the map shared
		// with the builder.
		config.getJsExecutor().put("buryPointMessage", new PointJsExecutor());
		config.getJsExecutor().put("buryLogMessage", new LogJsExecutor());
		config.getNativeExecutor().put("H5callback",new NativeCallJsExecutor());
		config.getJsExecutor().put("webCallNative",new WebCallNativeExecutor());
		try {
			// Only names present at this point get a handler; executors added to the map later are
			// not bridged.
			for (Map.Entry<String, IJsMethodExecutor> executorEntry : config.getJsExecutor().entrySet()) {
				String jsName = executorEntry.getKey();
				webView.registerHandler(jsName, new BridgeHandler() {
					@Override
					public void handler(String data, CallBackFunction function) {
						Log.d("JsApiNew", jsName + " : " + data);
						IJsMethodExecutor executor = executorEntry.getValue();
						if (!Judge.isEmpty(executor)) {
							// AbsJsExecutor subclasses answer at once through their returned
							// string; other executors receive the CallBackFunction and answer
							// through it themselves.
							if (executor instanceof AbsJsExecutor) {
								function.onCallBack(executor.nativeToJsData(activity, data, config));
							} else {
								executor.nativeToJsData(activity, data, function, config);
							}
						}
						if (!Judge.isEmpty(config.getCallback())) {
							config.getCallback().onMethod(jsName, data);
						}
						XWebLogUtil.onLogReceivedJsBridge(webView, jsName, data);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void nativeCallJs(String methodName, String data, CallBackFunction function) {
		if (Judge.isEmpty(methodName)) {
			return;
		}
		// Raw send: no native executor and no config callback take part, only the log.
		webView.callHandler(methodName, data, function);
		XWebLogUtil.onLogSendJsBridge(webView, methodName, data);
	}

	public void nativeCallJs(String methodName) {
		if (Judge.isEmpty(config) || Judge.isEmpty(config.getNativeExecutor())){
			return;
		}
		INativeMethodExecutor executor = config.getNativeExecutor().get(methodName);
		if (Judge.isEmpty(executor)){
			return;
		}
		String nativeData = executor.makeNativeData();
		webView.callHandler(methodName, nativeData, new CallBackFunction() {
			@Override
			public void onCallBack(String data) {
				// The reply reaches the executor before the config callback sees it.
				executor.dealJsBackData(data,config);
				if (!Judge.isEmpty(config.getCallback())) {
					config.getCallback().onMethod(methodName, data);
				}
			}
		});
		XWebLogUtil.onLogSendJsBridge(webView, methodName, nativeData);
	}

	public void release() {
		// Call no nativeCallJs after this, since both forms dereference webView.
		webView = null;
	}
}
