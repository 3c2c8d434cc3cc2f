/*
 * Builds component errors through static factories that fill the inherited code and message plus
 * the engine and error types on a fresh instance; the shorter overloads pass 0 for any type left
 * out.
 */
package cn.alnora.soe.http;

import cn.alnora.soe.core.SOEError;

public class SOEComponentError extends SOEError {

    /**
     * Extra classification beside the inherited code; 0 when the caller gives none.
     */
    public int errorType;


    public static SOEComponentError error(int errorCode, String errorMsg) {
        return error(errorCode, errorMsg, 0, 0);
    }

    public static SOEComponentError error(int errorCode, String errorMsg, int engineType) {
        return error(errorCode, errorMsg, engineType, 0);
    }

    public static SOEComponentError error(int errorCode, String errorMsg, int engineType, int errorType) {
        SOEComponentError componentError = new SOEComponentError();
        componentError.code = errorCode;
        componentError.desc = errorMsg;
        componentError.engineType = engineType;
        componentError.errorType = errorType;
        return componentError;
    }

}
