/*
 * Process-wide entry point. init stores the config in a static field and sets up XLog reporting.
 * When the config has an SOE section, init also passes that section to the UniSoe singleton. The
 * other methods read or replace that static config, or forward to UniSoe, so init must run before
 * getInstance returns non-null or isInit reports true.
 */
package com.alnora.unitest;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.common.xlog.XLog;
import com.alnora.unitest.config.UniSoeConfig;
import com.alnora.unitest.config.UniTestConfig;
import com.alnora.unitest.model.UniTestUserInfo;
import com.alnora.unitest.soe.UniSoe;
import com.syririx.xutilslib.Judge;
import com.alnora.unitest.utils.LogUtils;

public class UniTest {

    public static UniTestConfig globalConfig;
    public static volatile UniTest instance;

    public static UniTest getInstance() {
        return instance;
    }

    /**
     * Returns without doing anything when Judge.isEmpty reports the application or the config
     * empty. A repeat call keeps the instance but replaces globalConfig and runs log and SOE setup
     * again.
     */
    public static void init(Application application, UniTestConfig config) {
        if (Judge.isEmpty(application)) {
            return;
        }
        if (Judge.isEmpty(config)) {
            return;
        }
        if (instance == null) {
            synchronized (UniTest.class) {
                instance = new UniTest();
            }
        }
        globalConfig = config;
        initLog(application, config);
        if (Judge.isNotEmpty(globalConfig.getSoeConfig())) {
            soe().init(application, globalConfig.getSoeConfig());
        }
    }

    public static void initLog(Application application, UniTestConfig config) {
        XLog.getInstance().init(application, UniTestConstants.UNILOG_APPKEY, config.isDebug());
        XLog.getInstance().setPushDomain(UniTestConstants.UNILOG_PUSH_DOMAIN);
        XLog.getInstance().startReport(UniTestConstants.UNILOG_PUSH_TIME, UniTestConstants.UNILOG_PUSH_COUNT);
    }

    public static UniSoe soe() {
        return UniSoe.getInstance();
    }

    public void destroy() {
        soe().destroy();
    }

    public UniTestConfig getConfig() {
        return globalConfig;
    }

    /**
     * Returns null before init, and also while no user info has been set, because the Builder
     * never fills it.
     */
    public UniTestUserInfo getUserInfo() {
        if (!isInit()) {
            return null;
        }
        return globalConfig.getUserInfo();
    }

    public boolean isInit() {
        return globalConfig != null;
    }

    public void updateSoeConfig(UniSoeConfig config) {
        UniSoe.getInstance().updateConfig(config);
    }

    /**
     * Passing null makes isInit false again, so getUserInfo and updateUserInfo stop at their
     * guard.
     */
    public void updateTestConfig(UniTestConfig config) {
        globalConfig = config;
    }

    public void updateUserInfo(UniTestUserInfo userInfo) {
        // This is logged before the guard, so the call is recorded even when init has not run.
        LogUtils.addLog("调用更新用户信息", JSON.toJSONString(userInfo));
        if (!isInit()) {
            return;
        }
        globalConfig.setUserInfo(userInfo);
        if (Judge.isNotEmpty(userInfo)) {
            LogUtils.addLog("更新用户信息", JSON.toJSONString(userInfo));
        }
    }
}
