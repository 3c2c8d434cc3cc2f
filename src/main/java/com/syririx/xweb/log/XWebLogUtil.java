/*
 * Builds JSON log records for WebView load failures and JavaScript bridge traffic, and hands each
 * one to StatisticsEventManager.onLog under a topic name. Each method fills a HashMap with the
 * network type, the current access token, a type label, the topic and the WebView's current URL,
 * then serializes it with fastjson. The send and receive bridge methods build the same record and
 * differ only in their type label. The load-error method adds the failing request URL and, where
 * the platform allows, the error details.
 */
package com.syririx.xweb.log;

import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.mvp.utils.StatisticsEventManager;
import com.syririx.xbase.utils.XNetworkUtils;

import java.util.HashMap;

public class XWebLogUtil {

    /***
     * h5返回的统一log
     */

    public static void onLogLoadError(WebView mView, WebResourceRequest request, WebResourceError error) {
        HashMap logMap = new HashMap();
        logMap.put("network", XNetworkUtils.getNetworkType(mView.getContext()));
        logMap.put("accessToken", UserManager.getInstance().getAccessToken());
        logMap.put("type", "web页面加载失败");
        logMap.put("moduleTopic", "webLoadErrorLog");
        logMap.put("url", mView.getUrl());
        // Without a request or its URL the requestUrl key is left out of the record.
        if (request != null && request.getUrl() != null) {
            logMap.put("requestUrl", request.getUrl().toString());
        }
        // WebResourceError.getDescription and getErrorCode exist only from API 23 (M), so on older
        // devices the errorUserInfo entry is left out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            HashMap errorUserInfo = new HashMap();
            errorUserInfo.put("localizedDescription", error.getDescription());
            errorUserInfo.put("errorCode", error.getErrorCode());
            logMap.put("errorUserInfo", errorUserInfo);
        }
        StatisticsEventManager.onLog("webLoadErrorLog", JSON.toJSONString(logMap));
    }

    /**
     * Logs a message sent to the page through the JS bridge; a null WebView logs nothing, since
     * its context and URL are needed.
     */
    public static void onLogSendJsBridge(WebView mView, String functionName, String object) {
        if (mView == null) return;
        HashMap logMap = new HashMap();
        logMap.put("network", XNetworkUtils.getNetworkType(mView.getContext()));
        logMap.put("accessToken", UserManager.getInstance().getAccessToken());
        logMap.put("type", "JavascriptBridge--SEND");
        logMap.put("url", mView.getUrl());
        logMap.put("moduleTopic", "JavascriptBridgeBaseLog");
        // The handler name and payload are nested under jsContent rather than placed at the top
        // level of the record.
        HashMap jsContent = new HashMap();
        jsContent.put("data", object);
        jsContent.put("handlerName", functionName);
        logMap.put("jsContent", jsContent);
        StatisticsEventManager.onLog("JavascriptBridgeBaseLog", JSON.toJSONString(logMap));
    }

    /**
     * Same record as the send log, labelled as received, so both directions share the
     * JavascriptBridgeBaseLog topic.
     */
    public static void onLogReceivedJsBridge(WebView mView, String functionName, String object) {
        if (mView == null) return;
        HashMap logMap = new HashMap();
        logMap.put("network", XNetworkUtils.getNetworkType(mView.getContext()));
        logMap.put("accessToken", UserManager.getInstance().getAccessToken());
        logMap.put("type", "JavascriptBridge--RCVD");
        logMap.put("url", mView.getUrl());
        logMap.put("moduleTopic", "JavascriptBridgeBaseLog");
        HashMap jsContent = new HashMap();
        jsContent.put("data", object);
        jsContent.put("handlerName", functionName);
        logMap.put("jsContent", jsContent);
        StatisticsEventManager.onLog("JavascriptBridgeBaseLog", JSON.toJSONString(logMap));
    }
}
