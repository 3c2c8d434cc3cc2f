/*
 * Top-level settings read by UniTest. A Builder gathers the app key, secret, channel, debug flag,
 * log callback and an optional UniSoeConfig, and build copies them into a new UniTestConfig. The
 * SOE config object is shared by reference, not copied. User info is never set by the builder; it
 * arrives later through setUserInfo.
 */
package com.alnora.unitest.config;

import com.alnora.unitest.callback.UniTestOutputHandler;
import com.alnora.unitest.model.UniTestUserInfo;

import io.reactivex.annotations.NonNull;

public class UniTestConfig {

    public String appKey;
    public String appSecret;
    public String channel;
    public boolean isDebug;
    public UniTestUserInfo userInfo;
    public UniTestOutputHandler logCallback;
    public UniSoeConfig soeConfig;

    public UniTestConfig() {
    }

    /**
     * Takes each builder field as it stands at build time. Later builder changes do not affect
     * this object, except through the shared UniSoeConfig.
     */
    public UniTestConfig(Builder builder) {
        this.appKey = builder.mAppKey;
        this.appSecret = builder.mAppSecret;
        this.isDebug = builder.mDebug;
        this.channel = builder.mChannel;
        this.logCallback = builder.mLogCallback;
        this.soeConfig = builder.mSoeConfig;
    }

    /**
     * Starts a fresh Builder with every field null or false.
     */
    public static Builder with() {
        return new Builder();
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getChannel() {
        return channel;
    }

    public UniTestOutputHandler getLogCallback() {
        return logCallback;
    }

    public UniSoeConfig getSoeConfig() {
        return soeConfig;
    }

    public UniTestUserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDebug(boolean debug) {
        this.isDebug = debug;
    }

    public void setLogCallback(UniTestOutputHandler logCallback) {
        this.logCallback = logCallback;
    }

    public void setSoeConfig(UniSoeConfig soeConfig) {
        this.soeConfig = soeConfig;
    }

    public void setUserInfo(UniTestUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Its fields are public and are read directly by the UniTestConfig constructor.
     */
    public static class Builder {

        public String mAppKey;
        public String mAppSecret;
        public String mChannel;
        public boolean mDebug;
        public UniTestOutputHandler mLogCallback;
        public UniSoeConfig mSoeConfig;

        public Builder() {
        }

        public UniTestConfig build() {
            return new UniTestConfig(this);
        }

        /**
         * Replaces any earlier SOE config with a new one that is already linked to this builder
         * and carries its current debug flag. The caller continues on the returned UniSoeConfig
         * and comes back here through buildSOE.
         */
        public UniSoeConfig configSOE() {
            mSoeConfig = new UniSoeConfig();
            mSoeConfig.with(this);
            return mSoeConfig;
        }

        public boolean isDebug() {
            return mDebug;
        }

        /**
         * Unlike the other setters this one is not chainable, because buildSOE returns the builder
         * itself.
         */
        public void setSoe(UniSoeConfig mSoeConfig) {
            this.mSoeConfig = mSoeConfig;
        }

        public Builder setAppKey(@NonNull String appKey) {
            this.mAppKey = appKey;
            return this;
        }

        public Builder setAppSecret(@NonNull String appSecret) {
            this.mAppSecret = appSecret;
            return this;
        }

        public Builder setChannel(String channel) {
            this.mChannel = channel;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.mDebug = debug;
            return this;
        }

        public Builder setLogCallback(UniTestOutputHandler logCallback) {
            this.mLogCallback = logCallback;
            return this;
        }

    }

}
