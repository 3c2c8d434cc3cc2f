/*
 * Plain data object whose public fields hold identity strings, permission and role strings, two
 * ticket strings, a long expiry value and a list of link entries; every accessor only reads or
 * writes its field.
 */
package com.syririx.xbase.common;

import java.util.List;

public class SSOBean {

    public String email;
    public String fullname;
    public String grantingTicket;
    public String mobile;
    /**
     * Typed Object rather than String, so a JSON binder can store whatever value arrives, such as
     * a string, a number, a nested object or null; callers must check its type before use.
     */
    public Object nickname;
    public String openid;
    public String openidHash;
    public String perms;
    public String role;
    public String serviceTicket;
    /**
     * Primitive long, so an absent value reads as 0 and cannot be told apart from an explicit 0.
     */
    public long tgtExpiredTime;
    public String username;
    /**
     * May be null when no list was set; getLinks returns this same list rather than a copy, so
     * changes made through it alter this bean.
     */
    public List<LinksBean> links;


    public String getEmail() {
        return email;
    }

    public String getFullname() {
        return fullname;
    }

    public String getGrantingTicket() {
        return grantingTicket;
    }

    public List<LinksBean> getLinks() {
        return links;
    }

    public String getMobile() {
        return mobile;
    }

    public Object getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public String getOpenidHash() {
        return openidHash;
    }

    public String getPerms() {
        return perms;
    }

    public String getRole() {
        return role;
    }

    public String getServiceTicket() {
        return serviceTicket;
    }

    public long getTgtExpiredTime() {
        return tgtExpiredTime;
    }

    public String getUsername() {
        return username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setGrantingTicket(String grantingTicket) {
        this.grantingTicket = grantingTicket;
    }

    public void setLinks(List<LinksBean> links) {
        this.links = links;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(Object nickname) {
        this.nickname = nickname;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setOpenidHash(String openidHash) {
        this.openidHash = openidHash;
    }

    public void setPerms(String perms) {
        this.perms = perms;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setServiceTicket(String serviceTicket) {
        this.serviceTicket = serviceTicket;
    }

    public void setTgtExpiredTime(long tgtExpiredTime) {
        this.tgtExpiredTime = tgtExpiredTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Static nested class, so it can be created without an SSOBean instance; each entry pairs an
     * href string with a rel string.
     */
    public static class LinksBean {

        public String href;
        public String rel;

        public String getHref() {
            return href;
        }

        public String getRel() {
            return rel;
        }

        public void setHref(String href) {
            this.href = href;
        }

        public void setRel(String rel) {
            this.rel = rel;
        }
    }
}
