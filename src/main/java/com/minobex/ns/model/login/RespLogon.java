/*
 * Receives a logon response through fastjson setter mapping. The annotation on setUser binds the
 * user field to a JSON key other than its name, while the other properties bind by name.
 */
package com.minobex.ns.model.login;

import com.norvivel.core.bean.Entity;
import com.syririx.xbase.common.UserInfo;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

public class RespLogon extends Entity implements Serializable {
    public UserInfo user;
    public String message;
    /**
     * Boxed Boolean, so it stays null when the response omits it, which is distinct from false.
     */
    public Boolean verify;
    /**
     * Filled by fastjson's date parsing of the response value.
     */
    public Date now;
    /**
     * Primitive int, so a missing value reads as 0.
     */
    public int recMinute;

    public UserInfo getUser() {
        return user;
    }

    // the server sends the user under the "member" key
    @JSONField(name = "member")
    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getVerify() {
        return verify;
    }

    public void setVerify(Boolean verify) {
        this.verify = verify;
    }

    public Date getNow() {
        return now;
    }

    public void setNow(Date now) {
        this.now = now;
    }

    public int getRecMinute() {
        return recMinute;
    }

    public void setRecMinute(int recMinute) {
        this.recMinute = recMinute;
    }
}
