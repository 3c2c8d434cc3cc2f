/*
 * Pairs an int type with an openid, both set through the only constructor and changeable later
 * through setters or direct assignment.
 */
package com.minobex.ns.model;

public class UnionSellBean {

    public int type;
    public String openid;

    public UnionSellBean(int type, String openid) {
        this.type = type;
        this.openid = openid;
    }

    public String getOpenid() {
        return openid;
    }

    public int getType() {
        return type;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setType(int type) {
        this.type = type;
    }
}
