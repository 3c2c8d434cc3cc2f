package com.alnora.unitest.soe;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alnora.unitest.UniTest;
import com.alnora.unitest.callback.UniTestSoeEvaluationCallback;
import com.alnora.unitest.config.UniSoeConfig;
import com.alnora.unitest.model.UniTestEvaluationParam;
import com.alnora.unitest.model.UniTestSoeError;
import com.alnora.unitest.model.UniTestUserInfo;
import com.alnora.unitest.utils.LogUtils;
import com.syririx.xutilslib.Judge;

import cn.alnora.soe.app.SOEComponent;
import cn.alnora.soe.config.SOEComponentConfig;
import cn.alnora.soe.core.SOEError;
import cn.alnora.soe.core.SOEEvaluationCallback;
import cn.alnora.soe.core.SOEEvaluationResult;
import cn.alnora.soe.core.SOEStartEvaluationCallback;
import cn.alnora.soe.entity.SOEComponentEvaluationParam;

/**
 * The screens' oral-evaluation facade (UniTest.soe()): starts the SOE component with the SOE part
 * of the UniTest config and runs evaluations for the UniTest user, logging each step.
 */
public class UniSoe {
    public static volatile UniSoe instance;

    public Application application;
    public UniSoeConfig config;

    public static UniSoe getInstance() {
        if (instance == null) {
            synchronized (UniSoe.class) {
                if (instance == null) {
                    instance = new UniSoe();
                }
            }
        }
        return instance;
    }

    public void init(Application application, UniSoeConfig config) {
        this.application = application;
        this.config = config;
        SOEComponent.init(application, new SOEComponentConfig.Builder()
                .setAppKey(config.getAppKey())
                .setAppSecret(config.getAppSecret())
                .setDebug(config.isDebug())
                .setRemoteInitCallback(new SOEEvaluationCallback() {
                    @Override
                    public void success(String data) {
                        LogUtils.addLog("初始化语音测评成功", data);
                        if (config.getInitCallback() != null) {
                            config.getInitCallback().success(data);
                        }
                    }

                    @Override
                    public void error(SOEError error) {
                        LogUtils.addLog("初始化语音测评失败", JSON.toJSONString(error));
                        if (config.getInitCallback() != null) {
                            config.getInitCallback().error(UniTestSoeError.error(error));
                        }
                    }
                }).build());
    }

    public void updateConfig(UniSoeConfig config) {
        this.config = config;
    }

    public boolean isInit() {
        return SOEComponent.getInstance() != null && SOEComponent.getInstance().isInitConfig();
    }

    /** A running evaluation is cancelled first; the result comes as an object and as its JSON. */
    public void start(Activity activity, UniTestEvaluationParam param, final UniTestSoeEvaluationCallback callback) {
        if (SOEComponent.getInstance() == null) {
            callback.error(UniTestSoeError.error(99505, " init config fail "));
            return;
        }
        LogUtils.addLog("测评开始", JSON.toJSONString(param));
        SOEComponent.getInstance().cancel(null);
        SOEComponent.getInstance().start(activity, toComponentParam(param), new SOEStartEvaluationCallback() {
            @Override
            public void success(String startId) {
                callback.success(startId);
            }

            @Override
            public void error(SOEError error) {
                LogUtils.addLog("测评失败", JSON.toJSONString(error));
                callback.error(UniTestSoeError.error(error));
            }

            @Override
            public void onVolumeChanged(int volume) {
                callback.onVolumeChanged(volume);
            }

            @Override
            public void onEvaluationData(SOEEvaluationResult result) {
                LogUtils.addLog("测评完成", result.recordId);
                callback.onEvaluationData(result);
                callback.onEvaluationData(JSON.toJSONString(result));
            }
        });
    }

    public void stop() {
        if (SOEComponent.getInstance() != null) {
            SOEComponent.getInstance().stop(null);
        }
    }

    public void cancel() {
        if (SOEComponent.getInstance() != null) {
            SOEComponent.getInstance().cancel(null);
        }
    }

    public void destroy() {
        if (SOEComponent.getInstance() != null) {
            SOEComponent.getInstance().destroy();
        }
    }

    /** The user fields come from UniTest's user; without a user id the device's ANDROID_ID stands in. */
    private SOEComponentEvaluationParam toComponentParam(UniTestEvaluationParam param) {
        SOEComponentEvaluationParam p = new SOEComponentEvaluationParam();
        p.refText = param.refText;
        p.rank = param.rank;
        p.quesType = param.quesType;
        p.scene = param.scene;
        p.fileName = param.fileName;
        p.quesId = param.quesId;
        p.businessId = param.businessId;
        p.extraParam = param.extraParam;
        if (config != null) {
            p.autoUpload = config.isAutoUpload();
            p.offline = config.isOffline();
            p.duration = config.getDuration();
        }
        UniTestUserInfo user = UniTest.getInstance() == null ? null : UniTest.getInstance().getUserInfo();
        if (user != null) {
            p.userId = user.getUserId();
            p.classId = user.getClassId();
            p.schoolId = user.getSchoolId();
            p.regionCode = user.getRegionCode();
            p.vip = user.getVip();
        }
        if (Judge.isEmpty(p.userId)) {
            p.userId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return p;
    }
}
