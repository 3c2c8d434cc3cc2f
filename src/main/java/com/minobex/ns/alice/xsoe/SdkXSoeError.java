/*
 * Wraps an engine error or a bare code into one value with a code, a description and an engine
 * type. Every factory starts from the defaults and then fills in what it is given.
 */
package com.minobex.ns.alice.xsoe;

import cn.alnora.soe.core.SOEError;

public class SdkXSoeError {

    /**
     * These defaults survive whenever the factory gets a null engine error.
     */
    public int code = -9999;
    public String desc = "未知错误！";
    public int engineType;
    public int errorType;

    public SdkXSoeError() {
    }

    public static SdkXSoeError error(SOEError error) {

        SdkXSoeError xSoeError = new SdkXSoeError();

        // With a null argument the result keeps code -9999 and the unknown-error text.
        if (error != null) {

            xSoeError.code = error.code;
            // Looks the description up by code through SdkXSoeCode, passing the current default
            // text as the fallback.
            xSoeError.desc = SdkXSoeCode.getDesc(xSoeError.code, xSoeError.desc);
            xSoeError.engineType = error.engineType;
        }

        return xSoeError;
    }

    public static SdkXSoeError error(int code, String desc) {

        SdkXSoeError xSoeError = new SdkXSoeError();

        xSoeError.code = code;
        xSoeError.desc = SdkXSoeCode.getDesc(xSoeError.code, xSoeError.desc);

        return xSoeError;
    }

    public static SdkXSoeError error(int code, String desc, int engineType) {

        SdkXSoeError xSoeError = new SdkXSoeError();

        xSoeError.code = code;
        xSoeError.desc = SdkXSoeCode.getDesc(xSoeError.code, xSoeError.desc);
        xSoeError.engineType = engineType;

        return xSoeError;
    }

}
