/*
 * Describes one VIP card as a bean: an app link, an expiry time string, two names and whether the
 * card was purchased. UserManager keeps a list of these, saves it as a JSON array under its VIP
 * card key and parses it back with fastjson.
 */
package com.syririx.xbase.common;

import com.syririx.xbase.mvp.BaseBean;

public class VipCard extends BaseBean{
    public String appLink;
    public String expireTime;
    public String name;
    public String productName;
    public boolean purchased;

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }
}
