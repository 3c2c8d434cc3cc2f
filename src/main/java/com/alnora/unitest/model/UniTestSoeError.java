/*
 * Error passed to UniTestSoeCallback.error. It defaults to code -9999 with a generic message.
 */
package com.alnora.unitest.model;

import cn.alnora.soe.core.SOEError;

public class UniTestSoeError {

    public int code = -9999;
    public String desc = "未知错误！";
    public int engineType;
    public int errorType;

    /**
     * errorType stays 0.
     */
    public static UniTestSoeError error(int code, String desc, int engineType) {
        UniTestSoeError error = new UniTestSoeError();
        error.code = code;
        error.desc = desc;
        error.engineType = engineType;
        return error;
    }

    /**
     * A null SOEError yields the defaults. errorType is not copied in any case, so it stays 0.
     */
    public static UniTestSoeError error(SOEError error) {
        UniTestSoeError e = new UniTestSoeError();
        if (error != null) {
            e.code = error.code;
            e.desc = error.desc;
            e.engineType = error.engineType;
        }
        return e;
    }

    /**
     * Leaves engineType and errorType at 0.
     */
    public static UniTestSoeError error(int code, String desc) {
        UniTestSoeError error = new UniTestSoeError();
        error.code = code;
        error.desc = desc;
        return error;
    }
}
