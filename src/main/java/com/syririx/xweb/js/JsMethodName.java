package com.syririx.xweb.js;

public interface JsMethodName {

    /**
     * Each value is the exact method name the web page sends over the bridge, so it must match the
     * page byte for byte.
     */
    String SAVE_DATA_EVENT              = "setValue";                       // web --> android 保存网页里面的数据
    String QUERY_DATA_EVENT             = "getValue";                       // web --> android 读取网页里面的数据
    String AUTH_ERROR_EVENT             = "authErrorEvent";                 // web --> android 登录失效 重新登录
    String HIDE_LOADING                 = "hideLoading";                    // web --> android 隐藏Loading
    String SHOW_LOADING                 = "showLoading";                    // web --> android 显示Loading
    String HIDE_NAV_BAR                 = "hideNativeNavBar";               // web --> android 隐藏导航栏
    String SHOW_NAV_BAR                 = "showNativeNavBar";               // web --> android 显示导航栏
    String SHOW_STATUS_BAR              = "showStatusBar";                  // web --> android 显示系统状态栏
    String HIDDEN_STATUS_BAR            = "hiddenStatusBar";                // web --> android 隐藏系统状态栏
    /**
     * The value is spelled "dissmissWebView" and pages call it by that spelling, so changing the
     * string breaks existing callers.
     */
    String DISMISS_WEBVIEW              = "dissmissWebView";                // web --> android 关闭 webView
    /**
     * Every name in this interface must stay unique, or two web calls would map to the same
     * handler.
     */
    String NSE                          = "openNse";                        // web --> android 打开 webView
    String GET_DEVICE_INFO              = "getDeviceInfo";                  // web --> android 获取设备信息
    String WEBVIEW_LIFE_REPORT          = "webviewLifeReport";              // web --> android 页面生命周期上报
    String GET_USER_INFO                = "getUserInfo";                    // web --> android 获取用户信息
    String SHOW_SELECT_PHASE            = "showSelectPhase";                // web --> android 显示时间段选择弹框
    String SHOW_MESSAGE                 = "showMessage";                    // web --> android 显示提示信息
    String SHOW_DIALOG                  = "showDialog";                     // web --> android 显示对话框
    String BURY_POINT                   = "buryPointMessage";               // web --> android （Android->服务器）埋点数据采集
    String POP_WINDOW                   = "popWindow";                      // web --> android 跳转 关闭当前页面 通用接口
    String PUSH_WINDOW                  = "pushWindow";                     // web --> android 跳转 打开新的页面 通用接口
}
