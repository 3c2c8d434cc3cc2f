package com.alnora.unitest.utils;

import com.alnora.unitest.UniTest;
import com.alnora.unitest.UniTestConstants;
import com.alnora.unitest.model.UniTestUserInfo;
import com.common.xlog.XLog;
import com.common.xlog.XLogParam;
import com.syririx.xutilslib.Judge;

/**
 * The evaluation facade's log records, handed to XLog (pushed to the UNILOG domain set in
 * UniTest.initLog) with the current user, and to the app's log callback when one is set.
 */
public class LogUtils {

    public static void addLog(String title, String json) {
        UniTestUserInfo user = UniTest.getInstance() == null ? null : UniTest.getInstance().getUserInfo();
        XLogParam param = XLogParam.getDefaultParam()
                .setAppKey(UniTestConstants.UNILOG_APPKEY)
                .setVersion(UniTestConstants.UNITEST_VERSION)
                .setUid(user == null || Judge.isEmpty(user.getUserId()) ? "" : user.getUserId())
                .setAction(UniTestConstants.UNILOG_ACTION_NAME)
                .setLevel("info")
                .addMsgValue("logMessage", title)
                .addMsgValue("info", Judge.isNotEmpty(json) ? json : "")
                .addMsgValue("soeVersion", UniTestConstants.UNISOE_VERSION);
        XLog.getInstance().addParam(param);
        if (UniTest.getInstance() != null && UniTest.getInstance().isInit()
                && UniTest.getInstance().getConfig().getLogCallback() != null) {
            UniTest.getInstance().getConfig().getLogCallback().handleTestLog(UniTest.getInstance().getConfig().getChannel(), title + " " + json);
        }
    }
}
