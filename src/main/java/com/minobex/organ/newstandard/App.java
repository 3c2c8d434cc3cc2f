package com.minobex.organ.newstandard;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.norvivel.core.base.BaseApplication;
import com.syririx.xbase.common.Router;
import com.syririx.xbase.mvp.utils.XActivityStack;
import com.syririx.xbase.utils.EyeProtectionController;
import com.syririx.xbase.utils.SPUtils;

import app.core.lib.common.sdk.init.SdkInitializer;
import app.network.HostConfig;

import java.util.HashMap;

/**
 * The application: storage, utilities, routing and the activity stack; the SDKs that need the
 * user's consent start here only when it was given on an earlier start (the splash starts them
 * at first consent).
 */
public class App extends BaseApplication {
    public static App instance;

    public static App getInstance() {
        return instance;
    }

    public static PackageInfo getPackageInfo() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SPUtils.initialize(this, "newstandard");
        Utils.init(this);
        if (HostConfig.isDebug) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
        HashMap<String, String> routePath = new HashMap<>();
        routePath.put(Router.H5, "/app/h5");
        routePath.put(Router.MAIN, "/app/main");
        Router.init("minobex", routePath, new HashMap<>(), new HashMap<>(), new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
            }
        });
        registerActivityLifecycleCallbacks(XActivityStack.getInstance());
        // the rest reminder saved on runs from the app's start
        if (EyeProtectionController.getInstance().isClockOn()) {
            EyeProtectionController.getInstance().startTimer();
        }
        if (SPUtils.get(HostConfig.PRIVACY_KEY, 0) != 0) {
            SdkInitializer.getInstance().init(this);
        }
    }
}
