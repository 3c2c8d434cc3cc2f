/*
 * Error value passed to callbacks, built by three factories that each fill in more fields than the
 * last.
 */
package cn.alnora.soe.core;

public class SOEError {
    public int code;
    public String desc;
    public String recordId;
    public int engineType;

    /**
     * engineType stays 0 here, which equals SOEEngineType.ST, and recordId stays null.
     */
    public static SOEError error(int code, String desc) {
        SOEError error = new SOEError();
        error.code = code;
        error.desc = desc;
        return error;
    }

    public static SOEError error(int code, String desc, int engineType) {
        SOEError error = new SOEError();
        error.code = code;
        error.desc = desc;
        error.engineType = engineType;
        return error;
    }


    /**
     * This is the only factory that sets recordId.
     */
    public static SOEError error(int code, String recordId, String desc, int engineType) {
        SOEError error = new SOEError();
        error.recordId = recordId;
        error.code = code;
        error.desc = desc;
        error.engineType = engineType;
        return error;
    }
}
