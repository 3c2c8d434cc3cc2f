/*
 * Pairs one word-table text with its cid as public fields, each with a plain getter and setter.
 */
package com.minobex.ns.model.study;

public class NewPageJsonWordTableItem {
    public String text;
    public String cid;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
