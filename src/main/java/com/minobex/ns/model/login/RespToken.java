/*
 * Holds a token response, with the result code, token, validity and app id all kept as strings;
 * OK() reports whether the result code means success.
 */
package com.minobex.ns.model.login;

import com.norvivel.core.utils.StringUtils;

import java.io.Serializable;

public class RespToken implements Serializable {

    public String result;
    public String token;
    public String validity;
    public String appid;

    public String getResult() {
        return result;
    }

    public String getToken() {
        return token;
    }

    public String getValidity() {
        return validity;
    }

    public String getAppid() {
        return appid;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * Returns true only when result exactly equals the literal code; any other value, including
     * one padded with spaces, counts as failure.
     */
    public boolean OK() {
        return StringUtils.equals("000000",result);
    }
}
