/*
 * Holds one device-information map in a lazily created singleton and renders it as JSON through
 * fastjson.
 */
package com.syririx.xbase.common;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class DeviceManager {
    public Map<String, Object> deviceInfo;

    public static volatile DeviceManager instance = null;

    public static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    public void setDeviceInfo(Map<String, Object> deviceInfo){
        this.deviceInfo = deviceInfo;
    }

    /**
     * Returns null both when no map was set and when serialization throws, so callers cannot tell
     * those cases apart.
     */
    public String getDeviceInfoJson(){
        if(deviceInfo != null){
            try {
                return JSON.toJSONString(deviceInfo);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * When unset, a new empty HashMap is returned and not stored, so entries put into it are lost.
     */
    public Map<String, Object> getDeviceInfo(){
        if(deviceInfo == null){
            return new HashMap<>();
        }
        return deviceInfo;
    }

}
