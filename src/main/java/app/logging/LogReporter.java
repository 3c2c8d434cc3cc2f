/*
 * Sends log entries through the XLog client. One shared instance is created on first use. init
 * must run once to configure the client, set the push domain from HostConfig and start periodic
 * upload. report then stamps each entry with category, environment, device, user and app details
 * before handing it to XLog.
 */
package app.logging;

import com.syririx.xbase.common.UserManager;
import com.syririx.xutilslib.Judge;
import com.syririx.xutilslib.XDeviceUtil;
import com.common.xlog.XLog;
import com.common.xlog.XLogParam;
import com.minobex.organ.newstandard.App;

import app.network.HostConfig;

/**
 * @Description: 日志上报
 */
public class LogReporter {
    /**
     * Volatile with double-checked locking in getInstance, so threads racing on first use still
     * get one instance.
     */
    public static volatile LogReporter INSTANCE;
    public boolean initialized = false;

    public static LogReporter getInstance() {
        if (INSTANCE == null) {
            synchronized (LogReporter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LogReporter();
                }
            }
        }
        return INSTANCE;
    }

    public void init() {
        XLog.getInstance().init(App.getInstance(), "YOUR_APP_KEY", HostConfig.isDebug);
        XLog.getInstance().setPushDomain(HostConfig.getLogDomain());
        XLog.getInstance().startReport(10 * 1000, 20);
        // initialized is set only after the client is configured and reporting has started, which
        // is what report checks.
        initialized = true;
    }


    public void report(String category, XLogParam logParam) {

        // Reports made before init are dropped, not queued.
        if (!initialized) return;

        // uid and openid fall back to empty strings when there is no user or SSO info, so entries
        // from signed-out sessions are still sent.
        String uid = "";
        if (Judge.isNotEmpty(UserManager.getInstance().getUser())) {
            uid = UserManager.getInstance().getUser().getId() + "";
        }

        String openid = "";
        if (Judge.isNotEmpty(UserManager.getInstance().getSSOInfo())) {
            openid = UserManager.getInstance().getSSOInfo().getOpenid();
        }

        // Every setter chains on the caller's param object before it is added. The environment is
        // the host stage in lower case.
        XLog.getInstance().addParam(logParam
                .setAction(category)
                .setAppKey("YOUR_APP_KEY")
                .setEnv(HostConfig.getHostStage().toLowerCase())
                .setDeviceId(XDeviceUtil.getDeviceID())
                .setUid(uid)
                .setOpenId(openid)
                .setChannel(HostConfig.getChannel())
                .setVersion(XDeviceUtil.getPackageVersionName())
                .setOsVersion(XDeviceUtil.getSystemVersion()));
    }

}
