package com.minobex.organ.newstandard.testsupport;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Robolectric reuses one class loader for many tests, and the app keeps its state in statics:
 * ARouter's, the storage's, the singletons'. Before every test's Application is created they are
 * set back to a fresh start (registered in META-INF/services).
 */
public class StateReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Class<?> api = Class.forName("com.alibaba.android.arouter.launcher.ARouter");
            Class<?> impl = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
            setStatic(api, "hasInit", false);
            setStatic(impl, "hasInit", false);
            setStatic(impl, "debuggable", false);
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);

            Class<?> sp = Class.forName("com.syririx.xbase.utils.SPUtils");
            setStatic(sp, "isInit", false);
            ((Map<?, ?>) sp.getField("SP_UTILS_MAP").get(null)).clear();
            setStatic(Class.forName("com.syririx.xbase.common.UserManager"), "instance", null);
            setStatic(Class.forName("com.syririx.xbase.common.Router"), "appSchema", null);
            Object sdk = Class.forName("app.core.lib.common.sdk.init.SdkInitializer").getField("INSTANCE").get(null);
            sdk.getClass().getField("initialized").set(sdk, false);
            Object stack = Class.forName("com.syririx.xbase.mvp.utils.XActivityStack").getField("INSTANCE").get(null);
            ((java.util.List<?>) stack.getClass().getField("activities").get(stack)).clear();
            // the study SDK: its singletons, environment and channel
            setStatic(Class.forName("com.minobex.sdk.manager.NewStandantSdkForThirdManager"), "mNewStandantSdkForThirdManager", null);
            setStatic(Class.forName("com.minobex.sdk.UniNseSDK"), "instance", null);
            setStatic(Class.forName("com.norvivel.core.BaseAppContext"), "instance", null);
            ((Map<?, ?>) Class.forName("com.norvivel.core.BaseAppContext").getField("readStates").get(null)).clear();
            setStatic(Class.forName("com.minobex.ns.Constants"), "envType", 2);
            setStatic(Class.forName("com.minobex.ns.utils.ChannelUtils"), "CHANNEL", "");
            setStatic(Class.forName("com.minobex.ns.ui.study.core.utils.download.DlManager"), "dlManager", null);
            setStatic(Class.forName("com.minobex.ns.ui.study.ui.fm.storage.db.DBManager"), "instance", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("app state reset failed", e);
        }
    }

    private static void setStatic(Class<?> c, String field, Object value) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
