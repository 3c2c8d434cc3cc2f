/*
 * Serializable bean of five public fields whose accessors read and write them unchecked. It has
 * the same fields as RespMyBookList.ProductsBean.HistoryBean but shares no type with it, so
 * converting between them copies field by field.
 */
package com.minobex.ns.model.study;

import java.io.Serializable;
import java.util.Date;

public class RespMyBook implements Serializable {

    public String res;
    public Date activateTime;
    public String userid;
    public Date deadline;
    public String cardid;

    public String getRes() {
        return res;
    }

    /**
     * Hands back the stored Date itself, so mutating the result changes this bean as well.
     */
    public Date getActivateTime() {
        return activateTime;
    }

    public String getUserid() {
        return userid;
    }

    public Date getDeadline() {
        return deadline;
    }

    public String getCardid() {
        return cardid;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public void setActivateTime(Date activateTime) {
        this.activateTime = activateTime;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setDeadline(Date deadline) {
        this.deadline = deadline;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }
}
