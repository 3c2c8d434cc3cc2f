/*
 * Carries one order from the user's order list as plain fields with getters and setters, and holds
 * the purchased goods as IndexVo rows in goods. Prices here are strings, unlike the int prices in
 * IndexVo. uid is a boxed Long, so it stays null when never set.
 */
package com.minobex.ns.model.index;

import java.io.Serializable;
import java.util.List;

/**
 * 我的订单模型
 */
public class OrderVo implements Serializable{

    public Long uid;
    public String orderid;//订单号
    public String product;//产品名
    /**
     * Kept as text, so any arithmetic on price or oprice needs parsing first.
     */
    public String price;//单价
    public String oprice;//折后价
    public String detail;//产品详情
    /**
     * As a primitive int this defaults to 0, so an order whose status was never set reads as
     * awaiting payment.
     */
    public int status;//0,待支付；1，已支付，2，已完成；-1，已取消
    public int paytype;//1，支付宝 2，微信 3，苹果交易 4，第三方交易
    public String adddate;//创建时间
    public String changedate;//修改时间

    /**
     * Each element's viewMode decides how it renders, and it defaults to VIEW_MODE_INDEX_PACKAGE.
     */
    public List<IndexVo> goods;//商品

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOprice() {
        return oprice;
    }

    public void setOprice(String oprice) {
        this.oprice = oprice;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPaytype() {
        return paytype;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public String getAdddate() {
        return adddate;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }

    public String getChangedate() {
        return changedate;
    }

    public void setChangedate(String changedate) {
        this.changedate = changedate;
    }

    public List<IndexVo> getGoods() {
        return goods;
    }

    public void setGoods(List<IndexVo> goods) {
        this.goods = goods;
    }
}
