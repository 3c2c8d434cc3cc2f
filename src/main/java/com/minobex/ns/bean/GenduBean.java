package com.minobex.ns.bean;

/**
 * Answer of the follow-read history query: {success, code, data: the saved attempt}.
 */
public class GenduBean {
    public boolean success;
    public int code;
    public GenduDetailContentBean data;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public GenduDetailContentBean getData() {
        return data;
    }
}
