/*
 * Carries app-wide switches and strings: visibility flags for several features, three DNS-related
 * toggles, the text of a promotional card, version information typed as AppConfig.VersionInfo, and
 * a list of host strings. No field has an initializer, so a fresh instance has every flag false
 * and every reference null until set. Each accessor reads or writes its field directly, with no
 * cross-field checks.
 */
package com.minobex.organ.newstandard.bean;

import com.syririx.xbase.common.AppConfig;
import com.syririx.xbase.mvp.BaseBean;

import java.util.List;

public class VipConfigBean extends BaseBean {
    //vip是否展示
    public boolean showV;

    /**
     * Three independent toggles; setting one never touches the others.
     */
    public boolean showHttpDns;
    public boolean showWebDns;
    public boolean showSoeDns;

    /**
     * Card visibility is kept apart from its three text fields, so the texts may be filled while
     * showCard stays false, or the reverse.
     */
    public boolean showCard;

    public boolean shareWechatShow;

    public String cardTitle;
    public String cardSubTitle;
    public String cardBtnTitle;

    /**
     * Held by reference; the setter stores whatever instance it receives.
     */
    public AppConfig.VersionInfo versionInfo;

    /**
     * Stored as given: entries are not trimmed, deduplicated or lowercased here.
     */
    public List<String> hostWhiteList;

    public boolean isShowV() {
        return showV;
    }

    public void setShowV(boolean showV) {
        this.showV = showV;
    }

    public boolean isShowHttpDns() {
        return showHttpDns;
    }

    public void setShowHttpDns(boolean showHttpDns) {
        this.showHttpDns = showHttpDns;
    }

    public boolean isShowWebDns() {
        return showWebDns;
    }

    public void setShowWebDns(boolean showWebDns) {
        this.showWebDns = showWebDns;
    }

    public boolean isShowSoeDns() {
        return showSoeDns;
    }

    public void setShowSoeDns(boolean showSoeDns) {
        this.showSoeDns = showSoeDns;
    }

    public boolean isShowCard() {
        return showCard;
    }

    public void setShowCard(boolean showCard) {
        this.showCard = showCard;
    }

    public boolean isShareWechatShow() {
        return shareWechatShow;
    }

    public void setShareWechatShow(boolean shareWechatShow) {
        this.shareWechatShow = shareWechatShow;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardSubTitle() {
        return cardSubTitle;
    }

    public void setCardSubTitle(String cardSubTitle) {
        this.cardSubTitle = cardSubTitle;
    }

    public String getCardBtnTitle() {
        return cardBtnTitle;
    }

    public void setCardBtnTitle(String cardBtnTitle) {
        this.cardBtnTitle = cardBtnTitle;
    }

    public AppConfig.VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(AppConfig.VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public List<String> getHostWhiteList() {
        return hostWhiteList;
    }

    public void setHostWhiteList(List<String> hostWhiteList) {
        this.hostWhiteList = hostWhiteList;
    }
}
