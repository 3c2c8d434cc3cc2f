package com.minobex.organ.newstandard.bean;

import com.syririx.xbase.mvp.BaseBean;

/**
 * One entry of the "Mine" tab's menu as the server's fragment config gives it: its label, icon
 * url and the link it opens (an app route such as minobex:///app/FLSMineSettingVC, or a web page).
 */
public class MyItemBean extends BaseBean {
    public String showText;
    public String icon;
    public String url;

    public String getShowText() {
        return showText;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
