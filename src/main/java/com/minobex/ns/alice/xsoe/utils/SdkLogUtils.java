/*
 * Builds one log record for the SDK and hands it to the XLog singleton. The record holds a reduced
 * copy of the current config, the user id, the SDK version, the app type and the optional
 * evaluation parameters, with each value serialized to JSON or a string.
 */
package com.minobex.ns.alice.xsoe.utils;

import com.alibaba.fastjson.JSON;
import com.syririx.xbase.common.UserManager;
import com.syririx.xutilslib.Judge;
import com.common.xlog.XLog;
import com.common.xlog.XLogParam;
import com.minobex.ns.alice.xsoe.SdkXEvaluationParam;
import com.minobex.ns.alice.xsoe.SdkXSoe;
import com.minobex.ns.alice.xsoe.SdkXSoeConfig;
import com.minobex.ns.alice.xsoe.SdkXSoeConstants;
import com.minobex.ns.alice.xsoe.SdkXSoeInit;
import com.minobex.ns.alice.xsoe.SdkXSoeUserInfo;

public class SdkLogUtils {

    public static void addLog(String message, String level, String info, SdkXSoeUserInfo userInfo, String version) {

        // Delegates with a null evaluation parameter, which shows up as an empty evaluateParam
        // value.
        addLog(message, level, info, null, userInfo, version);
    }

    public static void addLog(String message, String level, String info,
                              SdkXEvaluationParam param, SdkXSoeUserInfo userInfo, String version) {

        // A new config is used so that only the copied fields reach the log. Any field not copied
        // keeps its default.
        SdkXSoeConfig soeConfig = new SdkXSoeConfig();

        // If the SDK is not initialized, the record carries the all-default config.
        if (SdkXSoe.getInstance().isInit()) {

            SdkXSoeConfig config = SdkXSoe.getInstance().getSoeConfig();

            if (Judge.isNotEmpty(config)) {

                // The chain copies four settings and nulls appSecret, so the secret is never
                // serialized.
                soeConfig.setAppKey(config.getAppKey())
                        .setAppSecret(null) // appSecret 安全起见，不予上传
                        .setAutoUpload(config.isAutoUpload())
                        .setDuration(config.getDuration())
                        .setOffline(config.isOffline());
            }
        }

        // When no user is logged in, the uid falls back to "123".
        String userId = Judge.isEmpty(UserManager.getInstance().getUser())
                ? "123"
                : "" + UserManager.getInstance().getUser().getId();

        // Empty message or info becomes "", and an empty appType becomes "unidentified", so no msg
        // value is null.
        XLogParam xLogParam = XLogParam.getDefaultParam()
                .setAppKey(SdkXSoeConstants.UNILOG_APPKEY)
                .setVersion(version)
                .setUid(userId)
                .setAction("soeLog")
                .setLevel(level)
                .addMsgValue("logMessage", Judge.isNotEmpty(message) ? message : "")
                .addMsgValue("soeConfig", JSON.toJSONString(soeConfig))
                .addMsgValue("info", Judge.isNotEmpty(info) ? info : "")
                .addMsgValue("soeVersion", SdkXSoeConstants.UNISOE_VERSION)
                .addMsgValue("appType", Judge.isEmpty(SdkXSoeInit.appType) ? "unidentified" : SdkXSoeInit.appType)
                .addMsgValue("evaluateParam", param != null ? JSON.toJSONString(param) : "");

        XLog.getInstance().addParam(xLogParam);
    }
}
