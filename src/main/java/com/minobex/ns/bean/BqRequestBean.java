/*
 * Holds a flat set of values about one label on a book page: app key, book and page ids, label
 * text in full and simple form, a manual and a natural code, and ssoId, userId and userLocalId.
 * Every field is public and also has a getter and a setter, so direct assignment and the setter
 * have the same effect. Nothing is checked, derived or copied.
 */
package com.minobex.ns.bean;

public class BqRequestBean {

    public String appKey;
    public String bookId;
    public String labelContent;
    public String labelContentSimple;
    public String manualCode;
    public String naturalCode;
    public String pageId;
    public String ssoId;
    /**
     * The only primitive field, so it reads 0 when never set, while every String field here reads
     * null; a caller cannot tell an unset user id from a real 0.
     */
    public long userId;
    public String userLocalId;

    public String getAppKey() {
        return appKey;
    }

    public String getBookId() {
        return bookId;
    }

    public String getLabelContent() {
        return labelContent;
    }

    public String getLabelContentSimple() {
        return labelContentSimple;
    }

    public String getManualCode() {
        return manualCode;
    }

    public String getNaturalCode() {
        return naturalCode;
    }

    public String getPageId() {
        return pageId;
    }

    public String getSsoId() {
        return ssoId;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserLocalId() {
        return userLocalId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setLabelContent(String labelContent) {
        this.labelContent = labelContent;
    }

    public void setLabelContentSimple(String labelContentSimple) {
        this.labelContentSimple = labelContentSimple;
    }

    public void setManualCode(String manualCode) {
        this.manualCode = manualCode;
    }

    public void setNaturalCode(String naturalCode) {
        this.naturalCode = naturalCode;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setSsoId(String ssoId) {
        this.ssoId = ssoId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserLocalId(String userLocalId) {
        this.userLocalId = userLocalId;
    }
}
