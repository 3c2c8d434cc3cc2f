/*
 * Holds a user-info response made of a result code and the UserInfo payload.
 */
package com.minobex.ns.model.login;

import com.syririx.xbase.common.UserInfo;
import com.norvivel.core.utils.StringUtils;

import java.io.Serializable;

public class RespUser implements Serializable {

    public String result;
    public UserInfo userinfo;

    public String getResult() {
        return result;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * Uses the same test as RespToken.OK(): only an exact match of the literal code passes, and
     * userinfo is not checked here.
     */
    public boolean OK() {
        return StringUtils.equals("000000",result);
    }
}
