package com.minobex.ns.alice.xsoe;

import cn.alnora.soe.app.SOEComponent;

/**
 * 描述：UnitestConstants 常量
 **/

public class SdkXSoeConstants {

    /**
     * XTEST 版本号
     */
    public static final String UNITEST_VERSION = "0.3.1";

    /**
     * XSOE 版本号
     */
    public static final String UNISOE_VERSION = SOEComponent.getVersionName();

    /**
     * UNILOG appKey
     */
    public static final String UNILOG_APPKEY = "YOUR_LOG_APP_KEY";

    /**
     * UNILOG 日志 action
     */
    public static final String UNILOG_ACTION_NAME = "SOELog";

    /**
     * UNILOG 日志次数
     */
    public static final int UNILOG_PUSH_COUNT = 20;

    /**
     * UNILOG 推送日志间隔时间(单位毫秒)
     */
    public static final int UNILOG_PUSH_TIME = 10 * 1000;

    /**
     * UNILOG 日志上传域名
     */
    public static final String UNILOG_PUSH_DOMAIN = "https://logs.example/common/logs";

}
