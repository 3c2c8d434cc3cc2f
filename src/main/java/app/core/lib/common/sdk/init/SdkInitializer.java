package app.core.lib.common.sdk.init;

import android.app.Application;

import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.mvp.utils.StatisticsEventManager;

import app.logging.LogReporter;
import app.network.HostConfig;
import app.tracker.api.AppConfig;
import app.tracker.api.Tracker;

import com.alnora.unitest.UniTest;
import com.alnora.unitest.config.UniTestConfig;
import com.alnora.unitest.model.UniTestUserInfo;
import com.minobex.ns.alice.xsoe.SdkXSoe;
import com.minobex.ns.alice.xsoe.SdkXSoeConfig;
import com.minobex.ns.alice.xsoe.SdkXSoeInit;

/**
 * Starts the SDKs that may run only after the user agreed to the privacy terms; runs once.
 */
public class SdkInitializer {
    public static final SdkInitializer INSTANCE = new SdkInitializer();
    public boolean initialized;

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application app) {
        if (initialized) {
            return;
        }
        initialized = true;
        // the screens' oral evaluation; before the log reporter, which then keeps the shared XLog's settings
        boolean test = HostConfig.TEST.equals(HostConfig.getHostStage());
        UniTest.init(app, UniTestConfig.with().setAppKey("YOUR_SOE_APP_KEY").setAppSecret("YOUR_SOE_APP_SECRET")
                .setChannel(HostConfig.getChannel()).setDebug(test)
                .configSOE().setAppKey("YOUR_SOE_APP_KEY").setAppSecret("YOUR_SOE_APP_SECRET").buildSOE().build());
        // a user already logged in (a later login hands its user on in LoginActivity)
        if (UserManager.getInstance().isLogin()) {
            UniTest.getInstance().updateUserInfo(UniTestUserInfo.with(UserManager.getInstance().getUser().getId() + ""));
        }
        // the study screens' follow-read evaluation (the hybrid pages set theirs with initSoeTest)
        SdkXSoeInit.init(app, "1920", test);
        SdkXSoe.init(app, SdkXSoeConfig.with().setAppKey("YOUR_SOE_APP_KEY").setAppSecret("YOUR_SOE_APP_SECRET")
                .setChannel(HostConfig.getChannel()).setDebug(test));
        LogReporter.getInstance().init();
        Tracker.init(app, new AppConfig("YOUR_TRACKER_APP_ID", HostConfig.getChannel()).setLogEnabled(HostConfig.isDebug));
        StatisticsEventManager.addDelegate(new TrackerEventLog());
    }
}
