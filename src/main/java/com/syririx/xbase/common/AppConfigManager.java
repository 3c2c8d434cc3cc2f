/*
 * Keeps the last saved AppConfig in a lazily created singleton; lookups return null or false until
 * saveConfig runs.
 */
package com.syririx.xbase.common;

public class AppConfigManager {
    public AppConfig mConfig;

    public static volatile AppConfigManager instance = null ;

    /**
     * Double-checked locking: the second check inside the lock stops two racing threads from each
     * creating an instance.
     */
    public static AppConfigManager getInstance() {
        if (instance == null){
            synchronized (AppConfigManager.class){
                if (instance == null){
                    instance =  new AppConfigManager();
                }
            }
        }
        return  instance;
    }

    public AppConfig.VersionInfo getVersionInfo() {
        if(mConfig == null) {
            return null ;
        }
        return mConfig.getVersionInfo();
    }

    public void saveConfig(AppConfig config){
        mConfig = config ;
    }

    public boolean showVip() {
        if(mConfig != null){
            return mConfig.isShowVip() ;
        }
        return false;
    }
}
