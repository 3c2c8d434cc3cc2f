/*
 * Plain data holder for a phone code record: code, id and phone strings, a long createTime, two
 * ints (isHistory and linkType), and a LinksBean list. Every field is public and mirrored by a
 * getter and setter. LoginActivity receives one in onVerifyCodeSent but reads none of its fields;
 * it takes the phone number from its own input box instead.
 */
package com.minobex.organ.newstandard.login.bean;

import java.util.List;

public class PhoneCodeBean {

    public String code;
    public long createTime;
    public String id;
    /**
     * isHistory is kept as an int, not a boolean, so any value the caller stores is returned
     * unchanged.
     */
    public int isHistory;
    public int linkType;
    public String phone;
    public List<LinksBean> links;

    public String getCode() {
        return code;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public int getIsHistory() {
        return isHistory;
    }

    public int getLinkType() {
        return linkType;
    }

    public List<LinksBean> getLinks() {
        return links;
    }

    public String getPhone() {
        return phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsHistory(int isHistory) {
        this.isHistory = isHistory;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setLinks(List<LinksBean> links) {
        this.links = links;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


}
