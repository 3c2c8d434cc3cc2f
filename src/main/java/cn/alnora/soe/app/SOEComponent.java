/*
 * Provides the process-wide entry point for speech evaluation. init builds the single instance,
 * and only in the main process. The constructor sets up logging, the shared-preference cache, a
 * NetworkClient if none exists, and an SOEEvaluationHelper; init then starts loading remote
 * config. The evaluation calls (preload, start, stop, cancel, the record directory, data
 * conversion) are passed to the helper. getInstance returns null until init has run in the main
 * process.
 */
package cn.alnora.soe.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.alnora.soe.config.SOEComponentConfig;
import cn.alnora.soe.core.SOEEvaluationCallback;
import cn.alnora.soe.core.SOEEvaluationResult;
import cn.alnora.soe.core.SOEStartEvaluationCallback;
import cn.alnora.soe.entity.SOEAudioRecordParam;
import cn.alnora.soe.entity.SOEComponentEvaluationParam;
import cn.alnora.soe.http.SOECorrectResultCallback;
import cn.alnora.soe.manager.SOEEvaluationHelper;
import cn.alnora.soe.utils.SOEComponentLog;
import cn.alnora.soe.utils.SOESharePCach;
import cn.alnora.soe.utils.SOESystemUtil;

import network.client.NetworkClient;
import network.options.NetworkOptions;
import recorder.api.RecordCallback;

import java.util.List;

public class SOEComponent {

    /**
     * volatile, so the double-checked locking in init publishes a fully built instance to other
     * threads.
     */
    public volatile static SOEComponent mInstance;

    public Application mContext;
    public SOEComponentConfig mComponentConfig;

    public NetworkClient mNetworkApplication;
    public SOEEvaluationHelper mEvaluationHelper;

    /**
     * Does not set mInstance; only init registers the singleton. config must not be null, because
     * config.debug is read right away.
     */
    public SOEComponent(Application context, SOEComponentConfig config) {

        mContext = context;
        mComponentConfig = config;

        //init SOE log
        SOEComponentLog.init();
        SOEComponentLog.setIsEnabled(config.debug);

        //init sp cache
        SOESharePCach.init(context);

        //init network client
        if (NetworkClient.getInstance() == null) {
            // Creates a client only when none exists; otherwise mNetworkApplication stays null.
            // getBaseUrl here depends on mComponentConfig having been assigned above.
            mNetworkApplication = NetworkClient.init(context, new NetworkOptions.OptionsBuilder()
                    .setDebugMode(config.debug)
                    .setBaseUrl(getBaseUrl())
                    .build());
        }

        //init soe helper
        mEvaluationHelper = new SOEEvaluationHelper(context);

    }

    public static SOEComponent getInstance() {
        return mInstance;
    }

    public static SOEComponent init(Application context, SOEComponentConfig config) {
        // In any other process nothing is set up and the caller receives null.
        if (!SOESystemUtil.isInMainProcess(context)) {
            return null;
        }

        if (mInstance == null) {

            synchronized (SOEComponent.class) {
                if (mInstance == null) {
                    mInstance = new SOEComponent(context, config);
                    // attachApplication runs only for a client this component created, never for
                    // one that already existed.
                    if (mInstance.mNetworkApplication != null) {
                        mInstance.mNetworkApplication.attachApplication(context);
                    }
                    // Runs only on the first successful init. Later calls return the existing
                    // instance and ignore their config argument.
                    mInstance.mEvaluationHelper.initRemoteConfig(config.initCallback);

                }
            }
        }

        return mInstance;
    }

    public SOEComponentConfig getConfig() {
        return mComponentConfig;
    }

    /**
     * A non-empty soeBaseUrl always wins. If it is empty and debug is true, the result is read
     * from a system property with a test-host default. If debug is false, or there is no config,
     * the result is the production URL.
     */
    public String getBaseUrl() {
        return mComponentConfig == null ? "https://soe-api.example/soe" : (TextUtils.isEmpty(mComponentConfig.soeBaseUrl) ? (mComponentConfig.debug ? System.getProperty("standin.url", "http://soe-test.example") : "https://soe-api.example/soe") : mComponentConfig.soeBaseUrl);
    }

    /**
     * 初始化配置
     **/
    public void initConfig(SOEEvaluationCallback callback) {
        // A null callback falls back to the initCallback from the config given to init.
        mEvaluationHelper.initRemoteConfig(callback == null ? mComponentConfig.initCallback : callback);
    }

    public boolean isInitConfig() {
        return mEvaluationHelper.isInitConfig();
    }


    /**
     * A fixed string, not read from build metadata.
     */
    public static String getVersionName() {
        return "0.3.1";
    }

    /**
     * 预热
     **/
    public void preloadToken(final SOEComponentEvaluationParam bean, final SOEEvaluationCallback callback) {
        mEvaluationHelper.preloadToken(bean, callback);
    }

    /**
     * 开始录音
     **/
    public void start(Activity activity, SOEComponentEvaluationParam param, SOEStartEvaluationCallback callback) {
        mEvaluationHelper.start(activity, param, callback);
    }

    public void stop(SOEEvaluationCallback callback) {
        mEvaluationHelper.stop(callback);
    }

    /**
     * Same as cancel with a null blockId.
     */
    public void cancel(SOEEvaluationCallback callback) {
        cancel(null, callback);
    }

    public void cancel(String blockId, SOEEvaluationCallback callback) {
        mEvaluationHelper.cancel(blockId, callback);
    }

    /**
     * 矫正官方返回结果
     **/
    private void result(String blockId, SOECorrectResultCallback callbackTwo) {
        mEvaluationHelper.result(blockId, callbackTwo);
    }

    /**
     * 矫正官方返回结果
     **/
    private void result(List<String> blockIds, SOECorrectResultCallback callbackTwo) {
        mEvaluationHelper.result(blockIds, callbackTwo);
    }


    /**
     * Static, so it works without an instance; it passes context and fileType straight to the
     * helper.
     */
    public static String getEvaluationRecordDir(Context context,int fileType) {
        return SOEEvaluationHelper.getEvaluationRecordDir(context, fileType);
    }

    public Application getApplication() {
        return mContext;
    }

    private void startRecord(Activity activity, SOEAudioRecordParam param, RecordCallback callback) {
        mEvaluationHelper.startRecord(activity, param, callback);
    }

    private void stopRecord() {
        mEvaluationHelper.stopRecord();
    }

    private void destroyRecord() {
        mEvaluationHelper.destroyRecord();
    }

    private void cancelRecord() {
        mEvaluationHelper.cancelRecord();
    }

    /**
     * Releases the helper's resources, but mInstance is not cleared, so getInstance still returns
     * this object afterwards.
     */
    public void destroy() {
        mEvaluationHelper.destroy();
    }

    /**
     * Static; it passes type and strData unchanged to the helper's converter.
     */
    public static SOEEvaluationResult exchangeOldDataToNewData(int type, String strData) {
        return SOEEvaluationHelper.exchangeOldDataToNewData(type, strData);
    }

}
