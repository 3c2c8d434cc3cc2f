package com.syririx.xnet;

/**
 * The backend's answer: a code ("0" on success), a message for the user and the data.
 */
public class HttpResult<T> {
    public static final String SUCCESS = "0";
    public String code;
    public String msg;
    public T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return SUCCESS.equals(code);
    }
}
