/*
 * Fixed values for the XLog reporter that UniTest.initLog configures, plus version strings.
 * UNISOE_VERSION is read from SOEComponent when the class loads.
 */
package com.alnora.unitest;

import cn.alnora.soe.app.SOEComponent;

public class UniTestConstants {
    public static final String UNITEST_VERSION = "0.4.5";
    public static final String UNISOE_VERSION = SOEComponent.getVersionName();

    public static final String UNILOG_APPKEY = "unitest";
    public static final String UNILOG_ACTION_NAME = "SOELog";
    public static final String UNILOG_PUSH_DOMAIN = "https://logs.vendor.example/common/logs";
    public static final int UNILOG_PUSH_COUNT = 20;
    public static final int UNILOG_PUSH_TIME = 10000;
}
