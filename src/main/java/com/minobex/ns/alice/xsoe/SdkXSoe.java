/*
 * Puts two speech-evaluation engines behind one singleton: the SOE component, built from
 * SdkXSoeConfig, and SdkUSoeComponent, which is chosen for a call only when extraParam's
 * offlineEvaluating is the Integer 1. init must run first. It stores the config, initializes both
 * engines, records the app version and registers the init callback, and the static fields it fills
 * are read by every later call and by each log entry. start asks for microphone permission and
 * then routes to the chosen engine; the SOE path re-runs init once if the component is not
 * configured. stop, cancel and destroy forward to the engines and report through SdkXSoeCallback.
 */
package com.minobex.ns.alice.xsoe;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import cn.alnora.soe.app.SOEComponent;
import cn.alnora.soe.config.SOEComponentConfig;
import cn.alnora.soe.config.SOEStrategyConfig;
import cn.alnora.soe.core.SOEError;
import cn.alnora.soe.core.SOEEvaluationCallback;
import cn.alnora.soe.core.SOEEvaluationResult;
import cn.alnora.soe.core.SOEStartEvaluationCallback;
import cn.alnora.soe.entity.SOEComponentEvaluationParam;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.mvp.utils.TotalPermission;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xutilslib.Judge;
import com.minobex.ns.alice.usoe.SdkUSoeComponent;
import com.minobex.ns.alice.usoe.SdkUSoeComponentConfig;
import com.minobex.ns.alice.xsoe.utils.SdkLogUtils;

import java.util.HashMap;

public class SdkXSoe {

    /**
     * Created lazily by getInstance with double-checked locking; volatile so no thread sees a
     * partly built instance.
     */
    public static volatile SdkXSoe instance;

    /**
     * Set by init after both engines are initialized; getEvaluationParam uses it to read
     * ANDROID_ID, so it is null until init has run.
     */
    public static Application mApplication;
    /**
     * Static, so the config from the latest init or updateConfig applies to every call; start
     * refuses to run while it is null.
     */
    public static SdkXSoeConfig soeConfig;
    /**
     * Passed with every log entry; updateUserInfo replaces it only while the SOE component reports
     * it is initialized.
     */
    public static SdkXSoeUserInfo userInfo;
    /**
     * versionName of the host package, or "1.0.0" when the package lookup fails; it is passed with
     * each log entry.
     */
    public static String appVersion;

    public static SdkXSoe getInstance() {
        if (instance == null) {
            synchronized (SdkXSoe.class) {
                if (instance == null) {
                    instance = new SdkXSoe();
                }
            }
        }
        return instance;
    }

    /**
     * An empty config makes the call do nothing and leaves all static state unchanged. The config
     * is stored first so that soeConfig is already set when the callback registered at the end
     * reads it.
     */
    public static void init(Application application, SdkXSoeConfig soeUniTestConfig) {
        if (Judge.isEmpty(soeUniTestConfig)) return;
        getInstance().updateConfig(soeUniTestConfig);
        SOEComponent.init(application, getInstance().getSoeConfigFromUniTestConfig(soeUniTestConfig));
        SdkUSoeComponent.init(application, getInstance().getUSoeConfigFromUniTestConfig(soeUniTestConfig));
        // Sends SdkUSoeComponent logs through SdkLogUtils; userInfo and appVersion are static
        // reads made when each log fires, so later updates appear in later entries.
        SdkUSoeComponent.getInstance().setLogCallback((tag, level, content) -> SdkLogUtils.addLog(tag, level, content, userInfo, appVersion));
        mApplication = application;
        PackageManager packageManager = mApplication.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flag 0 requests no extra package data; only versionName is used.
            packageInfo = packageManager.getPackageInfo(mApplication.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "1.0.0";
        }
        // initConfig's outcome goes to the init callback held in soeConfig, which retryInit
        // replaces before it re-runs init.
        getInstance().initCallback();
    }

    private void initCallback() {
        // Logs the config outcome, then forwards it to soeConfig's init callback when one is set,
        // converting SOEError through SdkXSoeError.error.
        SOEComponent.getInstance().initConfig(new SOEEvaluationCallback() {
            @Override
            public void success(String data) {
                SdkLogUtils.addLog("配置语音测评成功", "info", null, userInfo, appVersion);
                if (Judge.isNotEmpty(soeConfig.getInitCallback())) {
                    soeConfig.getInitCallback().success(data);
                }
            }

            @Override
            public void error(SOEError errorCode) {
                SdkLogUtils.addLog("配置语音测评失败", "error", JSON.toJSONString(errorCode), userInfo, appVersion);
                if (Judge.isNotEmpty(soeConfig.getInitCallback())) {
                    soeConfig.getInitCallback().error(SdkXSoeError.error(errorCode));
                }
            }
        });
    }

    /**
     * Values read at use time (autoUpload, offline, duration, need-raw-data, init callback) follow
     * the new config at once; key, secret and strategies reach the engines only when init runs
     * again.
     */
    public void updateConfig(SdkXSoeConfig soeUniTestConfig) {
        soeConfig = soeUniTestConfig;
    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo(SdkXSoeUserInfo userInfo) {
        // The call is logged with the previous user info. The new value is stored only when the
        // SOE component is initialized, and an empty value still replaces the old one but is not
        // logged a second time.
        SdkLogUtils.addLog("调用更新用户信息", "info", JSON.toJSONString(userInfo), SdkXSoe.userInfo, appVersion);
        if (isInit()) {
            SdkXSoe.userInfo = userInfo;
            if (Judge.isNotEmpty(userInfo)) {
                SdkLogUtils.addLog("更新用户信息", "info", JSON.toJSONString(userInfo), SdkXSoe.userInfo, appVersion);
            }
        }
    }

    /**
     * 开始测评
     */
    public void start(final Activity activity, final SdkXEvaluationParam params, final SdkXSoeEvaluationCallback audioCallback) {
        // Without init there is no config, so error 777001 is reported right away and no
        // permission is requested.
        if (soeConfig == null) {
            SdkLogUtils.addLog("初始化失败--H5未调用initSoeTest", "error", null, userInfo, appVersion);
            SdkXSoeError soeError = SdkXSoeError.error(777001, "初始化失败--H5未调用initSoeTest");
            if (audioCallback != null) {
                audioCallback.error(soeError);
            }
            return;
        }
        // The USoe engine is picked only when offlineEvaluating is an Integer equal to 1; a
        // missing key, another type such as the String "1", or null params all go to the SOE path.
        final boolean isUSoe = params != null && params.extraParam != null && params.extraParam.containsKey("offlineEvaluating")
                && params.extraParam.get("offlineEvaluating") instanceof Integer
                && (Integer) params.extraParam.get("offlineEvaluating") == 1;
        // The engine choice is fixed before the request, so denial and grant each go to the deny
        // or start method that matches it.
        TotalPermission.getInstance().requestAudioRecordPermission(activity, new TotalPermission.OnPermissionGranted() {
            @Override
            public void onUserCancel() {
                if (isUSoe) {
                    denyUSoe(audioCallback, params);
                } else {
                    denySoe(audioCallback, params);
                }
            }

            @Override
            public void onGranted() {
                if (isUSoe) {
                    startUSoe(activity, params, audioCallback);
                } else {
                    startSoe(activity, params, audioCallback);
                }
            }
        });
    }

    /**
     * Same as stop(SdkXSoeCallback) with no caller callback; the outcome is only logged.
     */
    public void stop() {
        stop(null);
    }

    /**
     * Stops the SOE component and, when it exists, SdkUSoeComponent; only the SOE outcome reaches
     * the callback.
     */
    public void stop(SdkXSoeCallback audioCallback) {
        SdkLogUtils.addLog("调用结束测评", "error", null, userInfo, appVersion);
        SOEComponent.getInstance().stop(new SOEEvaluationCallback() {
            @Override
            public void success(String data) {
                if (audioCallback != null) {
                    audioCallback.success(data);
                }
                SdkLogUtils.addLog("测评结束成功", "error", null, userInfo, appVersion);
            }

            @Override
            public void error(SOEError errorCode) {
                if (audioCallback != null) {
                    audioCallback.error(SdkXSoeError.error(errorCode));
                }
                SdkLogUtils.addLog("测评结束失败", "error", JSON.toJSONString(errorCode), userInfo, appVersion);
            }
        });

        // Guards against SdkUSoeComponent having no instance, for example before init.
        if (SdkUSoeComponent.getInstance() != null) {
            SdkUSoeComponent.getInstance().stop();
        }
    }

    /**
     * Same as cancel(SdkXSoeCallback) with no caller callback.
     */
    public void cancel() {
        cancel(null);
    }

    /**
     * Only SOEComponent is cancelled here, and the outcome logs are written only when a callback
     * is given.
     */
    public void cancel(SdkXSoeCallback audioCallback) {
        SdkLogUtils.addLog("调用取消测评", "info", null, userInfo, appVersion);
        SOEComponent.getInstance().cancel(new SOEEvaluationCallback() {
            @Override
            public void success(String data) {
                if (audioCallback != null) {
                    audioCallback.success(data);
                    SdkLogUtils.addLog("测评取消成功", "info", null, userInfo, appVersion);
                }
            }

            @Override
            public void error(SOEError errorCode) {
                if (audioCallback != null) {
                    audioCallback.error(SdkXSoeError.error(errorCode));
                    SdkLogUtils.addLog("测评取消失败", "error", JSON.toJSONString(errorCode), userInfo, appVersion);
                }
            }
        });
    }

    /**
     * Releases both engines only when the SOE component reports it is initialized.
     */
    public void destroy() {
        if (isInit()) {
            SOEComponent.getInstance().destroy();
            SdkUSoeComponent.getInstance().destroy();
            SdkLogUtils.addLog("测评释放", "info", null, userInfo, appVersion);
        }
    }

    /**
     * True only when the SOE component instance exists and reports its config is done; this gates
     * user-info updates, destroy, the config-driven params and the SOE start path.
     */
    public boolean isInit() {
        if (Judge.isNotEmpty(SOEComponent.getInstance())) {
            return SOEComponent.getInstance().isInitConfig();
        }
        return false;
    }

    /**
     * Builds the SOE config from key, secret, SdkXSoeInit's debug flag and the stored DNS
     * switches, plus up to two optional strategies.
     */
    private SOEComponentConfig getSoeConfigFromUniTestConfig(SdkXSoeConfig springTestConfig) {
        // Logs both stored switch values, each read with default 0.
        Log.d("dnsdata", "soedns:" + SPUtils.get("showSoeDns", 0) + "::" + SPUtils.get("showAppSoeDns", 0));
        SOEComponentConfig.Builder soeConfigBuilder = new SOEComponentConfig.Builder();
        // HTTP DNS is enabled only while both showSoeDns and showAppSoeDns are 0, which is also
        // the value when they are absent; any other value in either turns it off.
        soeConfigBuilder
                .setAppKey(springTestConfig.getAppKey())
                .setAppSecret(springTestConfig.getAppSecret())
                .setDebug(SdkXSoeInit.sIsSoeDebug)
                .setHttpdnsEnable(SPUtils.get("showSoeDns", 0) == 0 && SPUtils.get("showAppSoeDns", 0) == 0)

                .setRemoteInitCallback(new SOEEvaluationCallback() {
                    // The remote init result is only logged here.
                    @Override
                    public void success(String data) {
                        //初始化soe成功
                        SdkLogUtils.addLog("初始化soe", "info", "RemoteInitCallback success" + data, userInfo, appVersion);
                    }

                    @Override
                    public void error(SOEError errorCode) {
                        //初始化soe失败
                        SdkLogUtils.addLog("初始化soe", "error", "RemoteInitCallback fail " + errorCode.code + errorCode.desc, userInfo, appVersion);
                    }
                });

        //传递了有效值再进行配置
        if (springTestConfig.getMaxErrorNumLocalEvaluateStrategy() != -1
                && springTestConfig.getExecTimesToRecoverLocalEvaluateStrategy() != -1
                && springTestConfig.getMilliSecondsToRecoverLocalEvaluateStrategy() != -1) {
            // Maps the three local-evaluate values to max error count, max success count and max
            // error time; for example 3, 5, 60000 builds a strategy, while 3, 5, -1 leaves it
            // unset.
            soeConfigBuilder
                    .setLocalEngineStrategy(
                            new SOEStrategyConfig.Builder()
                                    .setMaxErrorNum(springTestConfig.getMaxErrorNumLocalEvaluateStrategy())
                                    .setMaxSuccessNum(springTestConfig.getExecTimesToRecoverLocalEvaluateStrategy())
                                    .setMaxErrorTime(springTestConfig.getMilliSecondsToRecoverLocalEvaluateStrategy())
                                    .build());
        }

        // The same all-three rule applies to the skip-API values, which become the local schedule
        // strategy.
        if (springTestConfig.getMaxErrorNumSkipSOEApiStrategy() != -1
                && springTestConfig.getExecTimesToRecoverSkipSOEApiStrategy() != -1
                && springTestConfig.getMilliSecondsToRecoverSkipSOEApiStrategy() != -1) {
            soeConfigBuilder
                    .setLocalScheduleStrategy(
                            new SOEStrategyConfig.Builder()
                                    .setMaxErrorNum(springTestConfig.getMaxErrorNumSkipSOEApiStrategy())
                                    .setMaxSuccessNum(springTestConfig.getExecTimesToRecoverSkipSOEApiStrategy())
                                    .setMaxErrorTime(springTestConfig.getMilliSecondsToRecoverSkipSOEApiStrategy())
                                    .build());
        }

        return soeConfigBuilder.build();
    }

    /**
     * SdkUSoeComponent gets only key, secret and the config's own debug flag, whereas the SOE
     * component takes debug from SdkXSoeInit.
     */
    private SdkUSoeComponentConfig getUSoeConfigFromUniTestConfig(SdkXSoeConfig uniTestConfig) {
        SdkUSoeComponentConfig uSoeComponentConfig = new SdkUSoeComponentConfig();
        uSoeComponentConfig.setAppKey(uniTestConfig.getAppKey());
        uSoeComponentConfig.setAppSecret(uniTestConfig.getAppSecret());
        uSoeComponentConfig.setDebug(uniTestConfig.isDebug());
        return uSoeComponentConfig;
    }

    /**
     * Replaces the stored init callback, then re-runs init with the SOE component's Application
     * and the stored config, so the new callback hears the fresh initConfig result; soeConfig must
     * be non-null.
     */
    public void retryInit(final SdkXSoeCallback callback) {
        soeConfig.setInitCallback(callback);
        SdkXSoe.init(SOEComponent.getInstance().getApplication(), soeConfig);
    }

    /**
     * Passes params and callback to SdkUSoeComponent unchanged; this path makes no init check.
     */
    private void startUSoe(Activity activity, SdkXEvaluationParam params, SdkXSoeEvaluationCallback audioCallback) {
        SdkUSoeComponent.getInstance().start(activity, params, audioCallback);
    }

    /**
     * Reports code 999 for a refused microphone permission, without a log entry.
     */
    private void denyUSoe(SdkXSoeEvaluationCallback audioCallback, SdkXEvaluationParam params) {
        SdkXSoeError soeError = SdkXSoeError.error(999, "用户取消麦克风权限");
        if (audioCallback != null) {
            audioCallback.error(soeError);
        }
    }

    private void realStart(Activity activity, SdkXEvaluationParam params, SdkXSoeEvaluationCallback audioCallback) {
        SdkLogUtils.addLog("测评开始", "info", null, params, userInfo, appVersion);
        // cancel(null) first drops any evaluation still in progress on the component before the
        // new start.
        SOEComponent.getInstance().cancel(null);
        // Each event is forwarded only when audioCallback is non-null, and errors are converted to
        // SdkXSoeError.
        SOEComponent.getInstance().start(activity, getEvaluationParam(params), new SOEStartEvaluationCallback() {
            @Override
            public void success(String data) {
                if (audioCallback != null) {
                    audioCallback.success(data);
                }
            }

            @Override
            public void error(SOEError errorCode) {
                if (audioCallback != null) {
                    audioCallback.error(SdkXSoeError.error(errorCode));
                }
                SdkLogUtils.addLog("测评失败", "error", JSON.toJSONString(errorCode), params, userInfo, appVersion);
            }

            @Override
            public void onVolumeChanged(int volume) {
                if (audioCallback != null) {
                    audioCallback.onVolumeChanged(volume);
                }
            }

            @Override
            public void onEvaluationData(SOEEvaluationResult result) {
                if (audioCallback != null) {
                    // When raw data is not wanted, rawDataStr is blanked before delivery, so both
                    // the callback and the log get the blanked result; the callback receives the
                    // object and then its JSON text.
                    if (!soeConfig.isNeedRawData()) {
                        result.rawDataStr = "";
                    }
                    audioCallback.onEvaluationData(result);
                    audioCallback.onEvaluationData(JSON.toJSONString(result));
                }
                SdkLogUtils.addLog("测评完成", "error", JSON.toJSONString(result), params, userInfo, appVersion);
            }
        });
    }

    /**
     * Starts directly when initialized. Otherwise realStart runs only from retryInit's success
     * callback, and an init failure is passed as given to the caller's error callback.
     */
    private void startSoe(final Activity activity, final SdkXEvaluationParam params, final SdkXSoeEvaluationCallback audioCallback) {
        SdkLogUtils.addLog("调用开始测评", "info", null, userInfo, appVersion);
        if (!isInit()) {
            //尝试重新初始化测评一次
            SdkLogUtils.addLog("未初始化语音测评", "error", null, userInfo, appVersion);
            SdkLogUtils.addLog("尝试重新初始化语音测评", "error", null, userInfo, appVersion);
            retryInit(new SdkXSoeCallback() {
                @Override
                public void success(String data) {
                    realStart(activity, params, audioCallback);
                    SdkLogUtils.addLog("初始化语音测评成功", "error", null, userInfo, appVersion);
                }

                @Override
                public void error(SdkXSoeError errCode) {
                    if (audioCallback != null) {
                        audioCallback.error(errCode);
                    }
                    SdkLogUtils.addLog("初始化语音测评失败", "error", JSON.toJSONString(errCode), userInfo, appVersion);
                }
            });
            return;
        }
        realStart(activity, params, audioCallback);
    }

    /**
     * Copies the caller's fields, then adds the logged-in user's region and study section,
     * disEngine from the evaluateParam JSON, the SSO openid, config values when initialized, and a
     * user id; params must be non-null.
     */
    private SOEComponentEvaluationParam getEvaluationParam(SdkXEvaluationParam params) {


        SOEComponentEvaluationParam soeParams = new SOEComponentEvaluationParam();
        soeParams.refText = params.refText; // 测评文本
        soeParams.fileName = params.fileName;
        soeParams.extraParam = params.extraParam;
        soeParams.rank = params.rank;
        soeParams.businessId = params.businessId;
        soeParams.quesType = params.quesType;
        soeParams.scene = params.scene;
        soeParams.quesId = params.quesId;
        soeParams.engine = params.engine;

        if (UserManager.getInstance().getUser() != null) {
            soeParams.regionCode = UserManager.getInstance().getUser().getRegionCode();
            soeParams.age = UserManager.getInstance().getUser().getStudySection();
        }

        //当此属性存在且为正确属性时，加入此属性
        if (params.extraParam != null
                && params.extraParam.containsKey("evaluateParam")
                && params.extraParam.get("evaluateParam") instanceof String) {
            try {
                // Malformed JSON is swallowed by the catch and leaves disEngine unset; for example
                // {"disEngine":"x"} sets disEngine to x.
                JSONObject jsonObject = JSON.parseObject((String) params.extraParam.get("evaluateParam"));
                if (jsonObject != null && jsonObject.containsKey("disEngine")
                        && jsonObject.getString("disEngine") instanceof String) {
                    soeParams.disEngine = jsonObject.getString("disEngine");
                }
            } catch (Exception e) {
            }
        }

        if (UserManager.getInstance().getSSOInfo() != null) {
            // sso接入时
            soeParams.ssoId = UserManager.getInstance().getSSOInfo().getOpenid();
        }
        // When not initialized, autoUpload, offline and duration keep the values the new param
        // object was built with.
        if (isInit()) {
            //是否需要上传云平台
            soeParams.autoUpload = soeConfig.isAutoUpload();
            //true：会用无网引擎评测 false：会用云引擎评测
            soeParams.offline = soeConfig.isOffline();
            //录制时长
            soeParams.duration = soeConfig.getDuration();
        }

        // 未提供用户id时使用ANDROID_ID
        if (Judge.isNotEmpty(userInfo)) {
            // An empty user id in userInfo falls back to ANDROID_ID, which needs mApplication from
            // init; class and school ids are copied only when userInfo is present.
            soeParams.userId = Judge.isEmpty(userInfo.getUserId()) ?
                    Settings.Secure.getString(mApplication.getContentResolver(), Settings.Secure.ANDROID_ID) : userInfo.getUserId();
            soeParams.classId = userInfo.getClassId();
            soeParams.schoolId = userInfo.getSchoolId();
        } else {
            soeParams.userId = Settings.Secure.getString(mApplication.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return soeParams;
    }

    private void denySoe(SdkXSoeEvaluationCallback audioCallback, SdkXEvaluationParam params) {

        // Like denyUSoe, reports code 999, but this path also logs the failure together with the
        // params.
        SdkXSoeError soeError = SdkXSoeError.error(999, "用户取消麦克风权限");
        if (audioCallback != null) {
            audioCallback.error(soeError);
        }
        SdkLogUtils.addLog("测评失败", "error", JSON.toJSONString(soeError), params, userInfo, appVersion);
    }

    /**
     * 获取测评配置
     */
    public SdkXSoeConfig getSoeConfig() {
        return soeConfig;
    }

    /**
     * 转换数据
     */
    public SOEEvaluationResult convertData(String dataStr, int dataType) {
        // The static converter takes the type first and the string second, the reverse of this
        // method's order.
        return SOEComponent.exchangeOldDataToNewData(dataType, dataStr);
    }
}
