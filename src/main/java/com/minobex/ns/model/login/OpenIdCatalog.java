/*
 * Constant keys naming the three third-party login providers; the class holds no instance state.
 */
package com.minobex.ns.model.login;

import java.io.Serializable;

public class OpenIdCatalog implements Serializable {

    public static final String QQ = "qq";
    public static final String WECHAT = "wechat";
    public static final String WEIBO = "weibo";
}
