package com.syririx.xweb.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView with a message bridge to the page's window.WebViewJavascriptBridge (assets
 * WebViewJavascriptBridge.js). The page sends a message by loading
 * yy://message/ + encodeURIComponent(JSON) with handlerName, data and callbackId, or responseId and
 * responseData when it answers a native call; native sends the same messages to
 * WebViewJavascriptBridge._handleMessageFromNative(message).
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {
    public static final String MESSAGE_URL = "yy://message/";

    public final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    public final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    public BridgeHandler defaultHandler = new DefaultHandler();
    public long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    private void doSend(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        message.put("data", data);
        if (callBack != null) {
            String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
            responseCallbacks.put(callbackId, callBack);
            message.put("callbackId", callbackId);
        }
        dispatch(message);
    }

    /** WebView runs scripts on the main thread only; answers from other threads go there first. */
    private void dispatch(JSONObject message) {
        String script = "WebViewJavascriptBridge._handleMessageFromNative(" + message.toJSONString() + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            post(() -> evaluateJavascript(script, null));
        }
    }

    /**
     * Handles a bridge message the page loaded as a URL; false for any other URL. A call to a name
     * with no handler goes to the default handler.
     */
    public boolean handleBridgeUrl(String url) {
        if (url == null || !url.startsWith(MESSAGE_URL)) {
            return false;
        }
        JSONObject message = JSON.parseObject(Uri.decode(url.substring(MESSAGE_URL.length())));
        String responseId = message.getString("responseId");
        if (responseId != null) {
            CallBackFunction function = responseCallbacks.remove(responseId);
            if (function != null) {
                function.onCallBack(message.getString("responseData"));
            }
            return true;
        }
        String callbackId = message.getString("callbackId");
        CallBackFunction reply = data -> {
            if (callbackId != null) {
                JSONObject response = new JSONObject();
                response.put("responseId", callbackId);
                response.put("responseData", data);
                dispatch(response);
            }
        };
        BridgeHandler handler = messageHandlers.get(message.getString("handlerName"));
        (handler != null ? handler : defaultHandler).handler(message.getString("data"), reply);
        return true;
    }
}
