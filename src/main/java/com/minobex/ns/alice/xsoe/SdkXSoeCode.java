/*
 * Maps SOE error codes to user-facing messages. getDesc returns a fixed message for the eight
 * codes it lists, and for any other code it returns the default text with the code appended.
 */
package com.minobex.ns.alice.xsoe;

/**
 * soe错误码对应的提示文字，在getDesc中做代码和文字的映射
 */

public class SdkXSoeCode {

    public final static String DESC_53001 = "录音时间过短，请按照提示要求进行录音并重试(err:53001)";//录音时间过短
    public final static String DESC_20009 = "网络异常中断，请在网络状况良好的情况下再次重试(err:20009)";//网络连接断开
    public final static String DESC_20013 = "评分超时，请重试或联系客服解决处理(err:20013)";//评分超时
    public final static String DEFAULT_DESC = "系统错误，请联系客服为您处理";     // 默认提示文字
    public final static String DESC_20027 = "App内存不足，请关闭其他App后重试，如无法解决请联系客服(err:20027)";
    /**
     * Used for code -1001; the constant name leaves out the sign.
     */
    public final static String DESC_1001 = "网速太慢了，检查一下网络(err:-1001)";
    public final static String DESC_20015 = "测评文字字数超长、请联系客服为您处理(err:20015)";//测评文字字数超长
    public final static String DESC_90001 = "当前网络不可用，请检查你的网络(err:-90001)";//当前网络不可用
    public final static String DESC_99605 = "当前评测排队人数较多，请稍后再试(err:99605)";
    public final static String DESC_99511 = "未开启访问麦克风权限，请开启后重试(err:99511)";

    /**
     * The desc argument is not used; for example, getDesc(12345, anything) returns the default
     * text followed by "(err:12345)".
     */
    public static String getDesc(int code, String desc) {
        switch (code) {
            case 20009:
                return DESC_20009;
            case 20013:
                return DESC_20013;
            case -1001:
                return DESC_1001;
            case 20015:
                return DESC_20015;
            case -90001:
                return DESC_90001;
            case 99605:
                return DESC_99605;
            case 99511:
                return DESC_99511;
            case 20027:
                return DESC_20027;
            default:
                return DEFAULT_DESC + "(err:" + code + ")";
        }
    }
}
