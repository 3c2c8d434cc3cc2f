package com.minobex.ns.utils;

import com.norvivel.core.utils.StringUtils;

import java.io.Serializable;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL解析器
 *
 */
public class URLsUtils implements Serializable {

    public final static String HTTPS = "https://";
    public final static String HTTP = "http://";
    public final static String URL_HOST = "kyhtech.com";
    public final static String URL_SPLITTER = "/";
    public final static String URL_UNDERLINE = "_";
    public final static String URL_INQUIRY_CHAT = "kyhhealth://inquiry/";
    public final static String URL_DOWNLOAD_HOST = "download";
    /**
     * Equals the default value of the int field objType, so a parsed link that matches no branch
     * reports this type.
     */
    public static final int URL_OBJ_TYPE_OTHER = 0;
    public static final int URL_OBJ_TYPE_NEWS = 3;
    public static final int URL_OBJ_TYPE_SYS = 1;
    public static final int URL_OBJ_TYPE_LOGIN = 2;
    public static final int URL_OBJ_TYPE_JOKE = 4;
    public static final int URL_OBJ_TYPE_MEINV = 5;
    public static final int URL_OBJ_TYPE_TOPIC = 6;
    public static final int URL_OBJ_TYPE_VIDEO = 7;
    public static final int URL_OBJ_TYPE_CREATE_INQUIRY = 8;
    public static final int URL_OBJ_TYPE_INQUIRY_CHAT = 9;
    public static final int URL_OBJ_TYPE_KEYWORDS = 16;
    public static final int URL_OBJ_TYPE_BBS_DETAIL = 17;

    public static final int URL_OBJ_TYPE_BBS_MODULE = 18;
    public static final int URL_OBJ_TYPE_PRODUCT_DETAIL = 19;
    public static final int URL_OBJ_TYPE_COOKBOOK_DETAIL = 20;
    public static final int URL_OBJ_TYPE_FOOD_DETAIL = 21;
    public static final int URL_OBJ_TYPE_SECRETARY = 22;

    /**
     * These prefixes are tested with contains against the decoded link, so they can match anywhere
     * in it, not only at its start.
     */
    public final static String URL_DOWNLOAD_NEWS = "kyhhealth://news/";
    public final static String URL_DOWNLOAD_LOGIN = "kyhhealth://login";
    public final static String URL_DOWNLOAD_JOKE = "kyhhealth://joke/";
    public final static String URL_DOWNLOAD_MEINV = "kyhhealth://meinv/";
    public final static String URL_DOWNLOAD_VIDEO = "kyhhealth://video/";
    public final static String URL_DOWNLOAD_TOPIC = "kyhhealth://topic/";
    public final static String URL_KEY_SEARCH = "kyhhealth://keyword/";
    public final static String URL_BBS_MODULE = "kyhhealth://catalog/";
    public final static String URL_BBS_DETAIL = "kyhhealth://post/";
    public final static String URL_COOKBOOK_DETAIL = "kyhhealth://cookbook/";
    public final static String URL_PRODUCT_DETAIL = "kyhhealth://product/";
    public final static String URL_FOOD_DETAIL = "kyhhealth://cookbook/";
    public final static String URL_SECRETARY = "kyhhealth://im/secretary";
    public final static String URL_CHAT_SECRETARY = "kyhtech://chat/secretary";
    public static final int URL_OBJ_TYPE_ORDER_PAY = 23;
    public static final int URL_OBJ_TYPE_MALL_PRODUCT = 24;
    public static final int URL_OBJ_TYPE_USER_SETTING = 25;

    public final static String URL_ORDER_PAY = "kyhhealth://orderPay/";
    public final static String URL_MALL_PRODUCT = "kyhhealth://mall-product/";
    public final static String URL_USER_SETTING = "kyhtech://showUserSettings";
    public final static String URL_MALL_GG = "kyhtech://showgg/";
    public final static String URL_INVITE_SHARE = "kyhtech://showInviteShare/";
    public final static String URL_EARN_INTEGRAL = "kyhtech://earnIntegral/";
    public final static String URL_INTEGRAL_HISTORY = "kyhtech://showIntegralHistory/";
    public final static String URL_NO_RIGHT = "kyhtech://noRight";
    public static final int URL_OBJ_TYPE_MALL_GG = 33;
    public static final int URL_OBJ_TYPE_NVITE_SHARE = 34;
    public static final int URL_OBJ_TYPE_INTEGRAL_HISTORY = 32;
    public static final int URL_OBJ_TYPE_EARN_INTEGRAL = 35;
    public static final int URL_OBJ_TYPE_NO_RIGHT = 36;
    public final static String URL_MALL_TRY = "kyhtech://try/";
    public static final int URL_OBJ_TYPE_MALL_TRY = 37;
    public static final int URL_OBJ_TYPE_CHAT_SECRETARY = 38;


    /**
     * Set only by branches whose link carries a number; stays null for all others.
     */
    public Long objId;
    /**
     * Holds the whole decoded link, or for keyword and catalog links only the text after the
     * prefix; stays empty when nothing matched.
     */
    public String objKey = "";
    public int objType;

    public Long getObjId() {
        return objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public String getObjKey() {
        return objKey;
    }

    public void setObjKey(String objKey) {
        this.objKey = objKey;
    }

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    /**
     * Returns the text after the first occurrence of key, up to the next "/": for url
     * "a/post/42/x" and key "post/", the key sits at index 2, the cut starts at 7 giving "42/x",
     * and "42" is returned. key must occur in url.
     */
    public static final String parseObjId(String url, String key) {
        String objId = url.substring(url.indexOf(key) + key.length());
        if (objId.contains("/"))
            return objId.split("/")[0];
        else
            return objId;
    }

    /**
     * Decodes first so percent escapes are resolved, then drops anything after "?":
     * "a/keyword/tea%20cup?x=1" with key "keyword/" gives "tea cup". The split pattern escapes ?
     * because it is a regex quantifier.
     */
    public static final String parseObjKey(String url, String key) {
        url = URLDecoder.decode(url);
        String objKey = url.substring(url.indexOf(key) + key.length());
        if (objKey.contains("?"))
            return objKey.split("\\?")[0];
        else
            return objKey;
    }

    public static final String formatURL(String url) {
        if (url.startsWith(HTTP) || url.startsWith(HTTPS)) {

        } else {
            url = HTTP + URLEncoder.encode(url);
        }
        return url;
    }

    /**
     * Returns null when StringUtils.isEmpty(url) holds or when any step below throws; otherwise
     * returns a new instance, whose objType stays URL_OBJ_TYPE_OTHER if no branch matches.
     */
    public static final URLsUtils parseURL(String url) {
        if (StringUtils.isEmpty(url))
            return null;
        url = formatURL(url);
        URLsUtils urls = null;
        try {
            // Building the URL checks the formatted text and supplies the query used in the first
            // test; all other matching runs on the decoded string.
            URL _url = new URL(url);
            urls = new URLsUtils();
            String destUrl = URLDecoder.decode(url);
            // Tested first, so a link containing URL_DOWNLOAD_HOST anywhere in its decoded text or
            // in its query is typed URL_OBJ_TYPE_SYS, whatever scheme it carries.
            if (StringUtils.contains(destUrl, URL_DOWNLOAD_HOST)
                    || StringUtils.contains(_url.getQuery(), URL_DOWNLOAD_HOST)) {
                urls.setObjKey(destUrl);
                urls.setObjType(URL_OBJ_TYPE_SYS);
            } else if (destUrl.contains(URL_DOWNLOAD_LOGIN)) {
                urls.setObjKey(destUrl);
                urls.setObjType(URL_OBJ_TYPE_LOGIN);
            } else if (destUrl.contains(URLsUtils.URL_DOWNLOAD_NEWS)) {
                // Long.valueOf accepts only an optional sign and digits; any other character in
                // the extracted tail throws NumberFormatException, which the catch below turns
                // into a null result for the whole parse.
                urls.setObjId(Long.valueOf(StringUtils.substringAfterLast(destUrl, URLsUtils.URL_DOWNLOAD_NEWS)));
                urls.setObjKey(destUrl);
                urls.setObjType(URLsUtils.URL_OBJ_TYPE_NEWS);
            } else if (destUrl.contains(URLsUtils.URL_DOWNLOAD_JOKE)) {
                urls.setObjId(Long.valueOf(StringUtils.substringAfterLast(destUrl, URLsUtils.URL_DOWNLOAD_JOKE)));
                urls.setObjKey(destUrl);
                urls.setObjType(URLsUtils.URL_OBJ_TYPE_JOKE);
            } else if (destUrl.contains(URLsUtils.URL_DOWNLOAD_MEINV)) {
                urls.setObjId(Long.valueOf(StringUtils.substringAfterLast(destUrl, URLsUtils.URL_DOWNLOAD_MEINV)));
                urls.setObjKey(destUrl);
                urls.setObjType(URLsUtils.URL_OBJ_TYPE_MEINV);
            } else if (destUrl.contains(URLsUtils.URL_DOWNLOAD_TOPIC)) {
                urls.setObjId(Long.valueOf(StringUtils.substringAfterLast(destUrl, URLsUtils.URL_DOWNLOAD_TOPIC)));
                urls.setObjKey(destUrl);
                urls.setObjType(URLsUtils.URL_OBJ_TYPE_TOPIC);
            } else if (destUrl.contains(URLsUtils.URL_DOWNLOAD_VIDEO)) {
                urls.setObjId(Long.valueOf(StringUtils.substringAfterLast(destUrl, URLsUtils.URL_DOWNLOAD_VIDEO)));
                urls.setObjKey(destUrl);
                urls.setObjType(URLsUtils.URL_OBJ_TYPE_VIDEO);
            } else if (destUrl.contains(URLsUtils.URL_INQUIRY_CHAT)) {
                // The tail "create" selects the new-inquiry type with no id; any other tail must
                // be numeric to become objId.
                String inqu = StringUtils.substringAfterLast(destUrl, URLsUtils.URL_INQUIRY_CHAT);
                if (StringUtils.equals("create", inqu)) {
                    urls.setObjKey(destUrl);
                    urls.setObjType(URLsUtils.URL_OBJ_TYPE_CREATE_INQUIRY);
                } else {
                    urls.setObjId(Long.valueOf(inqu));
                    urls.setObjKey(destUrl);
                    urls.setObjType(URLsUtils.URL_OBJ_TYPE_INQUIRY_CHAT);
                }
            } else if (destUrl.contains(URL_KEY_SEARCH)) {
                // Unlike most branches, keyword and catalog links store only the extracted tail as
                // objKey, not the whole link.
                String objKey = StringUtils.substringAfterLast(destUrl, URL_KEY_SEARCH);
                urls.setObjKey(objKey);
                urls.setObjType(URL_OBJ_TYPE_KEYWORDS);
            } else if (destUrl.contains(URLsUtils.URL_BBS_DETAIL)) {
                urls.setObjId(Long.valueOf(StringUtils.substringAfterLast(destUrl, URLsUtils.URL_BBS_DETAIL)));
                urls.setObjKey(destUrl);
                urls.setObjType(URL_OBJ_TYPE_BBS_DETAIL);
            } else if (destUrl.contains(URLsUtils.URL_BBS_MODULE)) {
                urls.setObjKey(StringUtils.substringAfterLast(destUrl, URLsUtils.URL_BBS_MODULE));
                urls.setObjType(URL_OBJ_TYPE_BBS_MODULE);
            } else if (destUrl.contains(URL_PRODUCT_DETAIL)) {
                urls.setObjId(Long.valueOf(StringUtils.substringAfterLast(destUrl, URLsUtils.URL_PRODUCT_DETAIL)));
                urls.setObjKey(destUrl);
                urls.setObjType(URL_OBJ_TYPE_PRODUCT_DETAIL);
            } else if (destUrl.contains(URL_COOKBOOK_DETAIL)) {
                urls.setObjId(Long.valueOf(StringUtils.substringAfterLast(destUrl, URLsUtils.URL_COOKBOOK_DETAIL)));
                urls.setObjKey(destUrl);
                urls.setObjType(URL_OBJ_TYPE_COOKBOOK_DETAIL);
            } else if (destUrl.contains(URL_FOOD_DETAIL)) {
                urls.setObjId(Long.valueOf(StringUtils.substringAfterLast(destUrl, URLsUtils.URL_FOOD_DETAIL)));
                urls.setObjKey(destUrl);
                urls.setObjType(URL_OBJ_TYPE_FOOD_DETAIL);
            } else if (destUrl.contains("kyhhealth://im/secretary")) {
                urls.setObjKey(destUrl);
                urls.setObjType(URL_OBJ_TYPE_SECRETARY);
            } else if (destUrl.contains("kyhhealth://orderPay/")) {
                urls.setObjId(Long.valueOf(StringUtils.substringAfterLast(destUrl, "kyhhealth://orderPay/")));
                urls.setObjKey(destUrl);
                urls.setObjType(URL_OBJ_TYPE_ORDER_PAY);
            } else if (destUrl.contains("kyhhealth://mall-product/")) {
                urls.setObjId(Long.valueOf(StringUtils.substringAfterLast(destUrl, "kyhhealth://mall-product/")));
                urls.setObjKey(destUrl);
                urls.setObjType(URL_OBJ_TYPE_MALL_PRODUCT);
            } else if (destUrl.contains(URL_USER_SETTING)) {
                urls.setObjKey(destUrl);
                urls.setObjType(URL_OBJ_TYPE_USER_SETTING);
            } else if (destUrl.contains("kyhtech://showgg/")) {
                urls.setObjKey(destUrl);
                urls.setObjType(URL_OBJ_TYPE_MALL_GG);
            } else if (destUrl.contains("kyhtech://showInviteShare/")) {
                urls.setObjKey(destUrl);
                urls.setObjType(URL_OBJ_TYPE_NVITE_SHARE);
            } else if (destUrl.contains("kyhtech://earnIntegral/")) {
                urls.setObjKey(destUrl);
                urls.setObjType(URL_OBJ_TYPE_EARN_INTEGRAL);
            } else if (destUrl.contains("kyhtech://noRight")) {
                urls.setObjKey(destUrl);
                urls.setObjType(URL_OBJ_TYPE_NO_RIGHT);
            } else if (destUrl.contains(URL_MALL_TRY)) {
                urls.setObjId(Long.valueOf(StringUtils.substringAfterLast(destUrl, URL_MALL_TRY)));
                urls.setObjKey(destUrl);
                urls.setObjType(URL_OBJ_TYPE_MALL_TRY);
            } else if (destUrl.contains("kyhtech://chat/secretary")) {
                urls.setObjKey(destUrl);
                urls.setObjType(URL_OBJ_TYPE_CHAT_SECRETARY);
            }


        } catch (Exception e) {
            // The partly filled instance is discarded, so callers get null for malformed text and
            // for ids that fail to parse.
            e.printStackTrace();
            urls = null;
        }
        return urls;
    }

}
