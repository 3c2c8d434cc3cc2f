/*
 * Wraps a single String result and a LinksBean list. The fields are public with matching
 * accessors, and both are null on a new instance.
 */
package com.minobex.organ.newstandard.login.bean;

import java.util.List;

public class TotpkeyBean {

    public String result;
    public List<LinksBean> links;

    public List<LinksBean> getLinks() {
        return links;
    }

    public String getResult() {
        return result;
    }

    public void setLinks(List<LinksBean> links) {
        this.links = links;
    }

    public void setResult(String result) {
        this.result = result;
    }


}
