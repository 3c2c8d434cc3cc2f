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
            setStatic(Class.forName("app.upload.sdk.UploadSdk"), "instance", null);
            setStatic(Class.forName("com.syririx.xbase.utils.EyeProtectionController"), "sInstance", null);
            setStatic(Class.forName("app.dialog.AppUpdateManager"), "instance", null);
            setStatic(Class.forName("app.upload.sdk.QiniuManager"), "uploadManager", null);
            setStatic(Class.forName("recorder.api.manager.RecordManager"), "instance", null);
            setStatic(Class.forName("network.client.NetworkClient"), "INSTANCE", null);
            setStatic(Class.forName("repository.RepositoryManager"), "instance", null);
            setStatic(Class.forName("cn.alnora.soe.app.SOEComponent"), "mInstance", null);
            setStatic(Class.forName("app.evaluation.SpeechEvaluator"), "evaluator", null);
            setStatic(Class.forName("engine.socket.SocketManager"), "instance", null);
            setStatic(Class.forName("com.alnora.unitest.UniTest"), "instance", null);
            setStatic(Class.forName("com.alnora.unitest.UniTest"), "globalConfig", null);
            setStatic(Class.forName("com.alnora.unitest.soe.UniSoe"), "instance", null);
            Class<?> xsoe = Class.forName("com.minobex.ns.alice.xsoe.SdkXSoe");
            for (String f : new String[]{"instance", "mApplication", "soeConfig", "userInfo"}) {
                setStatic(xsoe, f, null);
            }
            setStatic(Class.forName("com.minobex.ns.alice.usoe.SdkUSoeComponent"), "sInstance", null);
            setStatic(Class.forName("com.syririx.xbase.mvp.utils.TotalPermission"), "mInstance", null);
            Object sdk = Class.forName("app.core.lib.common.sdk.init.SdkInitializer").getField("INSTANCE").get(null);
            sdk.getClass().getField("initialized").set(sdk, false);
            Object stack = Class.forName("com.syririx.xbase.mvp.utils.XActivityStack").getField("INSTANCE").get(null);
            ((java.util.List<?>) stack.getClass().getField("activities").get(stack)).clear();

            Class<?> tracker = Class.forName("app.tracker.api.Tracker");
            for (String f : new String[]{"application", "core", "trackerInstance", "eventManager", "lifecycleTracker", "eventFilter"}) {
                setStatic(tracker, f, null);
            }
            setStatic(tracker, "started", false);
            setStatic(Class.forName("e.e.b.EventManager"), "instance", null);
            setStatic(Class.forName("com.syririx.xwidget.OnMultiClickListener"), "lastClickTime", 0L);
            e.e.b.EventCallbacks.get().callbacks.clear();
            setStatic(Class.forName("com.syririx.xbase.mvp.utils.StatisticsEventManager"), "delegates", null);
            setStatic(Class.forName("app.logging.LogReporter"), "INSTANCE", null);
            com.common.xlog.XLog xlog = com.common.xlog.XLog.getInstance();
            synchronized (xlog) {
                if (xlog.scheduler != null) {
                    xlog.scheduler.shutdownNow();
                    xlog.scheduler = null;
                }
                xlog.queue.clear();
                xlog.pushDomain = com.common.xlog.XLog.DEFAULT_PUSH_DOMAIN;
            }
            // the study SDK: its singletons, environment and channel
            setStatic(Class.forName("com.minobex.sdk.manager.NewStandantSdkForThirdManager"), "mNewStandantSdkForThirdManager", null);
            setStatic(Class.forName("com.minobex.sdk.UniNseSDK"), "instance", null);
            setStatic(Class.forName("com.norvivel.core.BaseAppContext"), "instance", null);
            ((Map<?, ?>) Class.forName("com.norvivel.core.BaseAppContext").getField("readStates").get(null)).clear();
            setStatic(Class.forName("com.minobex.ns.Constants"), "envType", 2);
            setStatic(Class.forName("com.minobex.ns.utils.ChannelUtils"), "CHANNEL", "");
            setStatic(Class.forName("com.minobex.ns.ui.study.core.utils.download.DlManager"), "dlManager", null);
            setStatic(Class.forName("com.minobex.ns.ui.study.core.utils.download.NewDlManager"), "dlManager", null);
            setStatic(Class.forName("com.minobex.ns.ui.study.DianduTouchAudioLoaderPlayBarManager"), "dianduTouchAudioLoaderPlayBarManager", null);
            Class<?> db = Class.forName("com.minobex.ns.ui.study.ui.fm.storage.db.DBManager");
            for (String f : new String[]{"instance", "musicDao", "voiceRecordDao", "bookInfoDao"}) {
                setStatic(db, f, null);
            }
            setStatic(Class.forName("com.minobex.ns.ui.study.ui.fm.service.AudioPlayer"), "instance", null);
            // the animation player (JiaoZi): its media manager with its surface, and the playing views
            for (String f : new String[]{"jzMediaManager", "textureView", "savedSurfaceTexture", "surface"}) {
                setStatic(Class.forName("cn.jzvd.JZMediaManager"), f, null);
            }
            setStatic(Class.forName("cn.jzvd.JzvdMgr"), "FIRST_FLOOR_JZVD", null);
            setStatic(Class.forName("cn.jzvd.JzvdMgr"), "SECOND_FLOOR_JZVD", null);
            setStatic(Class.forName("com.minobex.ns.ui.study.ui.fm.storage.db.DBManager"), "instance", null);
            for (String dao : new String[]{"bookInfoDao", "musicDao", "voiceRecordDao"}) {
                setStatic(Class.forName("com.minobex.ns.ui.study.ui.fm.storage.db.DBManager"), dao, null);
            }
            setStatic(Class.forName("com.minobex.ns.manager.NewStandantPointAudioManager"), "mNewStandantPointAudioManager", null);
            setStatic(Class.forName("com.minobex.ns.manager.NewKBStandantPointAudioManager"), "mNewKBStandantPointAudioManager", null);
            setStatic(Class.forName("com.minobex.ns.ui.study.adapter.touch.AudioplayerManager"), "audioplayerManager", null);
            // receivers registered by the previous test's screens
            setStatic(Class.forName("androidx.localbroadcastmanager.content.LocalBroadcastManager"), "mInstance", null);
            Class<?> nsData = Class.forName("com.minobex.ns.service.NsData");
            ((Map<?, ?>) nsData.getField("RespBookMap").get(null)).clear();
            ((Map<?, ?>) nsData.getField("BookVerMap").get(null)).clear();
            setStatic(nsData, "bookJson", null);
            // the download engine, bound to the Application it was first asked for
            setStatic(Class.forName("com.liulishuo.okdownload.OkDownload"), "singleton", null);
            ((java.util.List<?>) Class.forName("com.syririx.xplayer.views.XPlayer").getField("CONTAINER_LIST").get(null)).clear();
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
