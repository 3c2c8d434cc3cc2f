package com.syririx.xhybrid.executors;

import com.alibaba.fastjson.JSONObject;
import com.syririx.xutilslib.XDeviceUtil;
import com.syririx.xweb.AbsH5Activity;
import com.syririx.xweb.HybridConfig;
import com.syririx.xweb.js.abs.AbsJsExecutor;
import com.syririx.xwidget.XStatusBar;
import com.syririx.xwidget.utils.XDensityUtils;

/** getDeviceInfo: the device, system and app version, and the status bar height in dp. */
public class DeviceInfoExecutor extends AbsJsExecutor {
    @Override
    public String nativeToJsData(AbsH5Activity activity, String param, HybridConfig config) {
        JSONObject info = new JSONObject();
        info.put("platform", "android");
        info.put("deviceId", XDeviceUtil.getDeviceID());
        info.put("brand", XDeviceUtil.getDeviceBrand());
        info.put("model", XDeviceUtil.getSystemModel());
        info.put("systemVersion", XDeviceUtil.getSystemVersion());
        info.put("appVersion", XDeviceUtil.getPackageVersionName());
        info.put("isPad", XDeviceUtil.isTabletDevice(activity));
        info.put("statusBarHeight", XDensityUtils.px2dp(XStatusBar.getStatusBarHeight(activity)));
        return info.toJSONString();
    }
}
