/*
 * Holds the settings for the speech-evaluation SDK as public fields that can be written directly
 * or through accessors, and SdkLogUtils reads some of them back when it builds a log record. Core
 * settings have setters that return the same instance, so a caller can start from with() and chain
 * them in one expression. The two error-strategy groups and the two callbacks sit beside them. The
 * strategy setters return void, so they must be called as separate statements and cannot be
 * chained.
 */
package com.minobex.ns.alice.xsoe;

import android.app.Application;

import com.syririx.xbase.IConfig;

import java.util.HashMap;

/**
 * 描述：unisoe 配置项
 **/

public class SdkXSoeConfig extends IConfig {

    /**
     * Starts as an empty string rather than null, so reading it before it is set gives "".
     */
    public String appKey = "";
    public String appSecret = "";
    public boolean isDebug = false;
    public boolean autoUpload = false;
    public boolean offline = false;
    public int duration = 0;
    public boolean needRawData = false;
    public String channel = "official";
    /**
     * The local-evaluate strategy trio starts at -1. The skip-API trio below has no initializer,
     * so it starts at Java's default of 0.
     */
    public int maxErrorNumLocalEvaluateStrategy = -1;
    public int execTimesToRecoverLocalEvaluateStrategy = -1;
    public int milliSecondsToRecoverLocalEvaluateStrategy = -1;
    public int maxErrorNumSkipSOEApiStrategy;
    public int execTimesToRecoverSkipSOEApiStrategy;
    public int milliSecondsToRecoverSkipSOEApiStrategy;
    /**
     * Both callbacks stay null until a caller sets them.
     */
    public SdkXSoeOutputHandler logCallback;
    public SdkXSoeCallback initCallback;

    public int getMaxErrorNumLocalEvaluateStrategy() {

        return maxErrorNumLocalEvaluateStrategy;
    }

    /**
     * Returns void, unlike the chained setters, so a call such as
     * with().setChannel(c).setMaxErrorNumLocalEvaluateStrategy(3) works only as the last step of a
     * chain.
     */
    public void setMaxErrorNumLocalEvaluateStrategy(int maxErrorNumLocalEvaluateStrategy) {
        this.maxErrorNumLocalEvaluateStrategy = maxErrorNumLocalEvaluateStrategy;
    }

    public int getExecTimesToRecoverLocalEvaluateStrategy() {
        return execTimesToRecoverLocalEvaluateStrategy;
    }

    public void setExecTimesToRecoverLocalEvaluateStrategy(int execTimesToRecoverLocalEvaluateStrategy) {
        this.execTimesToRecoverLocalEvaluateStrategy = execTimesToRecoverLocalEvaluateStrategy;
    }

    public int getMilliSecondsToRecoverLocalEvaluateStrategy() {
        return milliSecondsToRecoverLocalEvaluateStrategy;
    }

    public void setMilliSecondsToRecoverLocalEvaluateStrategy(int milliSecondsToRecoverLocalEvaluateStrategy) {
        this.milliSecondsToRecoverLocalEvaluateStrategy = milliSecondsToRecoverLocalEvaluateStrategy;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Returning this lets calls chain, e.g.
     * SdkXSoeConfig.with().setAppKey(k).setDebug(true).setOffline(false).
     */
    public SdkXSoeConfig setChannel(String channel) {

        this.channel = channel;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public SdkXSoeConfig setAppKey(String appKey) {

        this.appKey = appKey;
        return this;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public SdkXSoeConfig setAppSecret(String appSecret) {

        this.appSecret = appSecret;
        return this;
    }

    public boolean isDebug() {
        return isDebug;
    }

    /**
     * Writes the isDebug field. The getter of the same name reads it back.
     */
    public SdkXSoeConfig setDebug(boolean debug) {

        isDebug = debug;
        return this;
    }

    public boolean isAutoUpload() {
        return autoUpload;
    }

    public SdkXSoeConfig setAutoUpload(boolean autoUpload) {

        this.autoUpload = autoUpload;
        return this;
    }

    public boolean isOffline() {
        return offline;
    }

    public SdkXSoeConfig setOffline(boolean offline) {

        this.offline = offline;
        return this;
    }

    public int getDuration() {
        return duration;
    }

    public SdkXSoeConfig setDuration(int duration) {

        this.duration = duration;
        return this;
    }

    public boolean isNeedRawData() {
        return needRawData;
    }

    public SdkXSoeConfig setNeedRawData(boolean needRawData) {

        this.needRawData = needRawData;
        return this;
    }

    public void setMaxErrorNumSkipSOEApiStrategy(int maxErrorNumSkipSOEApiStrategy){
        this.maxErrorNumSkipSOEApiStrategy = maxErrorNumSkipSOEApiStrategy;
    }

    public int getMaxErrorNumSkipSOEApiStrategy(){
        return maxErrorNumSkipSOEApiStrategy;
    }

    public void setExecTimesToRecoverSkipSOEApiStrategy(int execTimesToRecoverSkipSOEApiStrategy){
        this.execTimesToRecoverSkipSOEApiStrategy = execTimesToRecoverSkipSOEApiStrategy;
    }

    public int getExecTimesToRecoverSkipSOEApiStrategy(){
        return execTimesToRecoverSkipSOEApiStrategy;
    }

    public void setMilliSecondsToRecoverSkipSOEApiStrategy(int milliSecondsToRecoverSkipSOEApiStrategy){
        this.milliSecondsToRecoverSkipSOEApiStrategy = milliSecondsToRecoverSkipSOEApiStrategy;
    }

    public int getMilliSecondsToRecoverSkipSOEApiStrategy(){
        return milliSecondsToRecoverSkipSOEApiStrategy;
    }

    public SdkXSoeOutputHandler getLogCallback(){
        return this.logCallback;
    }

    public SdkXSoeConfig setInitCallback(SdkXSoeCallback initCallback){
        this.initCallback = initCallback;
        return this;
    }

    public SdkXSoeConfig setLogCallback(SdkXSoeOutputHandler logCallback){
        this.logCallback = logCallback;
        return this;
    }

    public SdkXSoeCallback getInitCallback(){
        return initCallback;
    }

    /**
     * 获取 SoeConfig
     */
    public static SdkXSoeConfig with() {
        // Each call builds a new instance with all defaults, so separate callers never share a
        // config object.
        return new SdkXSoeConfig();
    }

    @Override
    public void init(Application context, HashMap<String, Object> xConfigs) {

    }
}
