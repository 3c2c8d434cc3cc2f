/*
 * Plain data holder for a phone lookup result: an exist flag plus fullName, openId, phone and
 * userName strings. All fields are public and mirrored by accessors, and the boolean getter uses
 * the isExist form. A new instance starts with exist false and every string null.
 */
package com.minobex.organ.newstandard.login.bean;

public class MobileExistInfoBean {
    public boolean exist;
    public String fullName;
    public String openId;
    public String phone;
    public String userName;

    public String getFullName() {
        return fullName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
