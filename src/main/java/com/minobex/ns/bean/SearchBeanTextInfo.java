/*
 * Holds one text with a cid and a page name, as three independent String fields with no checks;
 * each reads null until set.
 */
package com.minobex.ns.bean;

public class SearchBeanTextInfo {

    public String cid;
    public String pageName;
    public String text;

    public String getCid() {
        return cid;
    }

    public String getPageName() {
        return pageName;
    }

    public String getText() {
        return text;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setText(String text) {
        this.text = text;
    }
}
