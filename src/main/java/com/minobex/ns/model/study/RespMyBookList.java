/*
 * Serializable payload mapped with fastjson: a result string, an ip string and a Date, a list of
 * ProductsBean that each nest a list of HistoryBean, and four lists of Integer. The @JSONField
 * names sit on both getter and setter of each Integer list, so writing and reading use the same
 * JSON key. No accessor validates, copies or defaults its value.
 */
package com.minobex.ns.model.study;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class RespMyBookList implements Serializable {

    public String result;
    public String ip;
    public Date date;
    /**
     * Stays null until set; nothing turns a missing products array into an empty list, so callers
     * check before iterating.
     */
    public List<ProductsBean> products;
    public List<Integer> visiable;
    public List<Integer> defaultX;
    public List<Integer> readvisiable;
    public List<Integer> ai_visiable;

    public String getResult() {
        return result;
    }

    public String getIp() {
        return ip;
    }

    public Date getDate() {
        return date;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    @JSONField(name = "visiable")
    public List<Integer> getVisiable() {
        return visiable;
    }

    /**
     * Without this name fastjson would take the key defaultX from the getter; default itself
     * cannot be a Java identifier.
     */
    @JSONField(name = "default")
    public List<Integer> getDefaultX() {// 重命名
        return defaultX;
    }

    @JSONField(name = "readvisiable")
    public List<Integer> getReadvisiable() {
        return readvisiable;
    }

    /**
     * Pins the key as ai_visiable so it does not hang on how fastjson derives a property name from
     * a getter with an underscore.
     */
    @JSONField(name = "ai_visiable")
    public List<Integer> getAi_visiable() {
        return ai_visiable;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }

    @JSONField(name = "visiable")
    public void setVisiable(List<Integer> visiable) {
        this.visiable = visiable;
    }

    /**
     * The setter carries the same name so incoming default values land in defaultX; annotating
     * only the getter would leave reading and writing out of step.
     */
    @JSONField(name = "default")
    public void setDefaultX(List<Integer> defaultX) {
        this.defaultX = defaultX;
    }

    @JSONField(name = "readvisiable")
    public void setReadvisiable(List<Integer> readvisiable) {
        this.readvisiable = readvisiable;
    }

    @JSONField(name = "ai_visiable")
    public void setAi_visiable(List<Integer> ai_visiable) {
        this.ai_visiable = ai_visiable;
    }

    /**
     * Static nested class, so an instance holds no hidden reference to an enclosing RespMyBookList
     * and can be built or serialized alone.
     */
    public static class ProductsBean implements Serializable {

        public Date deadline;
        public String puduct;
        public List<HistoryBean> history;

        public Date getDeadline() {
            return deadline;
        }

        public String getPuduct() {
            return puduct;
        }

        public List<HistoryBean> getHistory() {
            return history;
        }

        public void setDeadline(Date deadline) {
            this.deadline = deadline;
        }

        public void setPuduct(String puduct) {
            this.puduct = puduct;
        }

        public void setHistory(List<HistoryBean> history) {
            this.history = history;
        }

        /**
         * Reached as RespMyBookList.ProductsBean.HistoryBean; it is Serializable too, which every
         * object in history must be or Java serialization of the whole tree throws
         * NotSerializableException.
         */
        public static class HistoryBean implements Serializable{

            public String res;
            public Date activateTime;
            public String userid;
            public Date deadline;
            public String cardid;

            public String getRes() {
                return res;
            }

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
    }
}
