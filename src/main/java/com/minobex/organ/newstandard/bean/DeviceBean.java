package com.minobex.organ.newstandard.bean;

import com.syririx.xbase.mvp.BaseBean;

/**
 * A device the account has logged in on, as the device list gives it.
 */
public class DeviceBean extends BaseBean {
    public String deviceId;
    public String deviceName;
    public String brand;
    public String model;
    public String lastLoginTime;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }
}
