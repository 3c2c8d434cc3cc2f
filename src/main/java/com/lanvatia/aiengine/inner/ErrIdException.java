/*
 * Exception carrying a numeric error id and the error text as fields; it also puts both into a
 * JSON-style message string. The static e factories only call the matching constructor.
 */
package com.lanvatia.aiengine.inner;

import org.json.JSONObject;

/**
 * 加入错误码的异常
 */
public class ErrIdException extends BaseException {
    public final int errId;
    public final String error;

    static public ErrIdException e(int errId, String error) {
        return new ErrIdException(errId, error);
    }

    static public ErrIdException e(int errId, String error, Throwable e) {
        return new ErrIdException(errId, error, e);
    }

    public ErrIdException(int errId, String error) {
        // JSONObject.quote escapes the text, so errId 900013 with error a"b gives the message
        // {"errId":900013, "error":"a\"b"}.
        super("{\"errId\":" + errId + ", \"error\":" + JSONObject.quote(error) + "}");
        this.errId = errId;
        this.error = error;
    }

    public ErrIdException(int errId, String error, Throwable e) {
        super("{\"errId\":" + errId + ", \"error\":" + JSONObject.quote(error) + "}", e);
        this.errId = errId;
        this.error = error;
    }
}
