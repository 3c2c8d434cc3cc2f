/*
 * Builds XLogParam objects for reporting. defaultParam starts from XLogParam's default and adds
 * platform, OS and app version, device brand, model, name and id, and the status bar height. Every
 * other method places one payload string, often a small JSON object, under the param key of a
 * fresh default set.
 */
package app.logging;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.BarUtils;
import com.syririx.xutilslib.XDeviceUtil;
import com.syririx.xwidget.utils.XDensityUtils;
import com.common.xlog.XLogParam;

/**
 * @Description: 通用日志辅助类
 */
public class LogParamBuilder {
    public static LogParamBuilder create() {
        return new LogParamBuilder();
    }

    public XLogParam defaultParam() {
        // Each call starts from XLogParam.getDefaultParam and chains addMsgValue. The status bar
        // height is converted from pixels to dp before it is stored as text. navHeight and
        // safeAreaBottomHeight are fixed at 0, and the channel is empty.
        XLogParam param = XLogParam.getDefaultParam();
        return param.addMsgValue("x-platform", "android")
                .addMsgValue("x-os-version", XDeviceUtil.getSystemVersion())
                .addMsgValue("x-app-version", XDeviceUtil.getPackageVersionName())
                .addMsgValue("x-app-channel", "")
                .addMsgValue("x-device-brand", XDeviceUtil.getDeviceBrand())
                .addMsgValue("x-device-model", XDeviceUtil.getSystemModel())
                .addMsgValue("x-device-name", Build.MODEL)
                .addMsgValue("x-device-id", XDeviceUtil.getDeviceID())
                .addMsgValue("statusBarHeight", "" + XDensityUtils.px2dp(BarUtils.getStatusBarHeight()))
                .addMsgValue("navHeight", "0")
                .addMsgValue("safeAreaBottomHeight", "0")
                .addMsgValue("x-app-key", "your_app_key");
    }

    public XLogParam paramLog(String paramStr) {
        return defaultParam().addMsgValue("param", paramStr);
    }

    /**
     * requestLog, responseLog and errorLog add nothing beyond paramLog and differ only in name at
     * the call site.
     */
    public XLogParam requestLog(String requestStr) {
        return paramLog(requestStr);
    }

    public XLogParam jsonLog(JSONObject json) {
        return paramLog(JSON.toJSONString(json));
    }

    public XLogParam responseLog(String responseStr) {
        return paramLog(responseStr);
    }

    /**
     * Upload failures become JSON with fileName, reason, and a type of vod or oss taken from the
     * flag. For example, vod false gives type oss.
     */
    public XLogParam uploadFailLog(String fileName, boolean vod, String errorMsg) {
        JSONObject json = new JSONObject();
        json.put("fileName", fileName);
        json.put("type", vod ? "vod" : "oss");
        json.put("reason", errorMsg);
        return paramLog(JSON.toJSONString(json));
    }

    public XLogParam errorLog(String errorReason) {
        return paramLog(errorReason);
    }

    /**
     * Question reports put the category, homework and question ids and the reason into one JSON
     * string under param.
     */
    public XLogParam questionReportLog(int categoryId, String homeworkId, String questionId, String reason) {
        JSONObject json = new JSONObject();
        json.put("categoryId", categoryId);
        json.put("homeworkId", homeworkId);
        json.put("questionId", questionId);
        json.put("reason", reason);
        return paramLog(JSON.toJSONString(json));
    }
}
