/*
 * Fluent holder for SOE settings that can hang off a UniTestConfig.Builder. with links the
 * builder. buildSOE stores this object back into the builder and returns the builder, so the chain
 * can go on to build. For example,
 * UniTestConfig.with().setDebug(true).configSOE().setAppKey(k).buildSOE().build() yields a config
 * whose getSoeConfig is this object, with isDebug true.
 */
package com.alnora.unitest.config;

import com.alnora.unitest.callback.UniTestSoeCallback;
import com.syririx.xutilslib.Judge;

import io.reactivex.annotations.NonNull;

public class UniSoeConfig {

    public String appKey;
    public String appSecret;
    public UniTestConfig.Builder globalBuilder;
    public UniTestSoeCallback initCallback;
    public boolean autoUpload;
    public boolean offline = false;
    public int duration;
    public boolean isDebug;

    /**
     * Returns null when no builder was linked through with.
     */
    public UniTestConfig.Builder buildSOE() {
        if (Judge.isNotEmpty(globalBuilder)) {
            globalBuilder.setSoe(this);
        }
        return globalBuilder;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public int getDuration() {
        return duration;
    }

    public UniTestSoeCallback getInitCallback() {
        return initCallback;
    }

    public boolean isAutoUpload() {
        return autoUpload;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isOffline() {
        return offline;
    }

    public UniSoeConfig setAppKey(@NonNull String appKey) {
        this.appKey = appKey;
        return this;
    }

    public UniSoeConfig setAppSecret(@NonNull String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public UniSoeConfig setAutoUpload(boolean autoUpload) {
        this.autoUpload = autoUpload;
        return this;
    }

    public UniSoeConfig setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public UniSoeConfig setInitCallback(UniTestSoeCallback callback) {
        this.initCallback = callback;
        return this;
    }

    public UniSoeConfig setOffLine(boolean offline) {
        this.offline = offline;
        return this;
    }

    /**
     * Copies the builder's debug flag only at this moment. A later setDebug on the builder does
     * not reach this object, so set debug before calling configSOE.
     */
    public UniSoeConfig with(UniTestConfig.Builder builder) {
        this.globalBuilder = builder;
        if (Judge.isNotEmpty(builder)) {
            this.isDebug = builder.isDebug();
        }
        return this;
    }
}
