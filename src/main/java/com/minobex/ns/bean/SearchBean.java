/*
 * Pairs a page name with a list of SearchBeanTextInfo entries; the list is null until set, and the
 * setter stores the caller's own list, not a copy.
 */
package com.minobex.ns.bean;

import java.util.List;

public class SearchBean {

    public String pageName;
    public List<SearchBeanTextInfo> textInfo;

    public String getPageName() {
        return pageName;
    }

    public List<SearchBeanTextInfo> getTextInfo() {
        return textInfo;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setTextInfo(List<SearchBeanTextInfo> textInfo) {
        this.textInfo = textInfo;
    }
}
