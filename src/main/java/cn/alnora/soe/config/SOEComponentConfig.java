/*
 * Builds the engine configuration through a fluent Builder whose setters each store one value and
 * return the builder, so calls chain. build() hands the builder to the private constructor, which
 * copies only the key, secret, debug flag, init callback, HTTPDNS flag and the two strategy
 * configs.
 */
package cn.alnora.soe.config;

import cn.alnora.soe.core.SOEEvaluationCallback;

/**
 * 评测引擎配置
 */
public class SOEComponentConfig {
    public static class Builder {
        public String mAppKey;
        public String mAppSecret;
        /**
         * Debug stays false unless setDebug is called; the other builder fields default to null or
         * false.
         */
        public boolean mDebug = false;

        public SOEEvaluationCallback mInitCallback;// 初始化监听
        public boolean mHttpdnsEnable;
        public SOEStrategyConfig mLocalEngineStrategy;
        public SOEStrategyConfig mLocalScheduleStrategy;

        public Builder setHttpdnsEnable(boolean httpdnsEnable) {
            this.mHttpdnsEnable = httpdnsEnable;
            return this;
        }

        public Builder setLocalEngineStrategy(SOEStrategyConfig strategy) {
            this.mLocalEngineStrategy = strategy;
            return this;
        }

        public Builder setLocalScheduleStrategy(SOEStrategyConfig strategy) {
            this.mLocalScheduleStrategy = strategy;
            return this;
        }

        public Builder setAppKey(String mAppKey) {
            this.mAppKey = mAppKey;
            return this;
        }

        public Builder setAppSecret(String mAppSecret) {
            this.mAppSecret = mAppSecret;
            return this;
        }

        public Builder setDebug(boolean mDebug) {
            this.mDebug = mDebug;
            return this;
        }

        public Builder setRemoteInitCallback(SOEEvaluationCallback initCallback) {
            this.mInitCallback = initCallback;
            return this;
        }

        public SOEComponentConfig build() {
            return new SOEComponentConfig(this);
        }

    }

    /**
     * The constructor does not set these three support flags or soeBaseUrl, so a freshly built
     * config holds false and null for them until other code assigns them.
     */
    public boolean supportST;
    public boolean supportTAI;
    public boolean supportLanvaTia;

    public String appKey;
    public String appSecret;

    public String soeBaseUrl;
    public boolean debug;

    public SOEEvaluationCallback initCallback;
    public boolean httpdnsEnable;
    public SOEStrategyConfig localEngineStrategy;
    public SOEStrategyConfig localScheduleStrategy;

    /**
     * Values are copied at build time, so later builder calls do not change a config that is
     * already built, though the callback and strategy objects are shared references.
     */
    private SOEComponentConfig(Builder builder) {
        this.appKey = builder.mAppKey;
        this.appSecret = builder.mAppSecret;
        this.debug = builder.mDebug;
        this.initCallback = builder.mInitCallback;
        this.httpdnsEnable = builder.mHttpdnsEnable;
        this.localEngineStrategy = builder.mLocalEngineStrategy;
        this.localScheduleStrategy = builder.mLocalScheduleStrategy;
    }
}
