/*
 * Holds the settings of one hybrid web session: a debug flag, a schema, a user agent, a progress
 * bar color, an optional callback, and two maps from names to executors. One map serves calls from
 * the page and the other serves messages that native code sends. Builder collects these values
 * through chained setters, and build copies them into a new HybridConfig. The executor maps are
 * handed over by reference, so entries added through the built config, as JsApiNew does, also land
 * in the builder's maps.
 */
package com.syririx.xweb;

import android.graphics.Color;

import com.syririx.xweb.callback.HybridCallback;
import com.syririx.xweb.js.abs.IJsMethodExecutor;
import com.syririx.xweb.nat.abs.INativeMethodExecutor;

import java.util.HashMap;
import java.util.Map;

public class HybridConfig {
    public static final String TAG = "AlnoraHybridLog";

    public boolean isDebug = false;
    public final int defaultProgressColor = Color.parseColor("#FF7263FF");

    public String schema = "";
    public String userAgent = "";
    /**
     * Starts at the default color, but build overwrites it with the builder's value, which has a
     * different default of its own.
     */
    public int progressColor = defaultProgressColor;

    public Map<String, IJsMethodExecutor> mJsExecutor;
    public Map<String, INativeMethodExecutor> mNativeExecutor;
    public HybridCallback callback;

    public boolean isDebug() {
        return isDebug;
    }

    public String getSchema() {
        return schema;
    }

    public int getProgressColor(){
        // Opaque ARGB colors are negative ints, so only 0 means "unset"
        return progressColor != 0 ? progressColor : defaultProgressColor;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public HybridCallback getCallback() {
        return callback;
    }

    public Map<String, IJsMethodExecutor> getJsExecutor() {
        return mJsExecutor;
    }

    public Map<String, INativeMethodExecutor> getNativeExecutor() {
        return mNativeExecutor;
    }

    public static class Builder {
        public boolean isDebug = true;
        public String schema = "";

        public String userAgent = "";

        public int progressColor = Color.parseColor("#2896fe");
        public HybridCallback callback;

        /**
         * Keys are bridge method names, and putting an existing name replaces its executor, so the
         * last registration wins.
         */
        public final Map<String, IJsMethodExecutor> mJsExecutor = new HashMap<>();
        public final Map<String, INativeMethodExecutor> mNativeExecutor = new HashMap<>();

        /**
         * Unlike the other setters this returns nothing, so it cannot sit inside a chain.
         */
        public void setDebug(boolean debug) {
            this.isDebug = debug;
        }

        public static Builder with() {
            return new Builder();
        }

        public Builder setSchema(String schema) {
            this.schema = schema;
            return this;
        }

        public Builder addJsExecutor(String name, IJsMethodExecutor executor) {
            mJsExecutor.put(name, executor);
            return this;
        }

        public Builder addNativeExecutor(String name, INativeMethodExecutor executor) {
            mNativeExecutor.put(name, executor);
            return this;
        }

        public Builder setCallback(HybridCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setProgressColor(int color){
            this.progressColor = color;
            return this;
        }

        /**
         * A builder can build more than once, but every config built from it shares the same two
         * maps.
         */
        public HybridConfig build() {
            HybridConfig Config = new HybridConfig();
            Config.schema = this.schema;
            Config.mJsExecutor = this.mJsExecutor;
            Config.mNativeExecutor = this.mNativeExecutor;
            Config.callback = this.callback;
            Config.userAgent = this.userAgent;
            Config.progressColor = this.progressColor;
            return Config;
        }

    }

}
