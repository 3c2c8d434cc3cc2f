/*
 * Turns URL strings or Uris into ARouter navigations. init must run first: it stores the app
 * scheme, the route table, the parameter-type table, a URL substitution map, the app context and,
 * in one overload, a global callback, and it changes nothing once a non-empty scheme is stored.
 * route first swaps any URL found in the substitution map. It then sends evaluation links to one
 * fixed route, http(s) links to the route registered under the web key, and app-scheme links to a
 * path built from their first two path segments, with query pairs added as typed extras by
 * readNameValueFromUrlStr; any other URL is dropped.
 */
package com.syririx.xbase.common;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syririx.xutilslib.Judge;
import com.blankj.utilcode.util.ToastUtils;

import com.blankj.utilcode.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class Router {

    /**
     * Key into mRoutePath for the route that http(s) links open, with the link passed as the url
     * string extra.
     */
    public static final String H5 = "web";
    public static final String MAIN = "mainPage";
    public static final String USER_GUIDE = "user_guide";
    public static final String CHECK_ANSWER = "check_answer";
    public static final String CHECK_ANSWER_LESSON = "check_answer_lesson";


    public static String appSchema;
    public static Map<String, String> mRoutePath;
    public static Map<String, String> insteadRoutePath;//映射路径
    /**
     * Maps parameter names to a type code: 1 tries an int, while 0 or any other code keeps the
     * string; names not listed are typed by inspecting the value.
     */
    public static Map<String, Integer> mParamType;

    public static Context mContext;

    /**
     * Global fallback used by scheme-link routing and by route(Postcard, cb) when no callback is
     * passed.
     */
    public static NavigationCallback mNavigationCallback;

    //初始化
    public static void init(String scheme, HashMap<String, String> routePath, Map<String, Integer> paramType, Map<String, String> instead) {
        if (Judge.isEmpty(appSchema)) {
            appSchema = scheme;
            if (routePath == null) {
                mRoutePath = new HashMap<>();
            } else {
                mRoutePath = routePath;
            }
            mParamType = paramType;
            insteadRoutePath = instead;
            mContext = Utils.getApp();
        }

    }

    public static void init(String scheme, HashMap<String, String> routePath, Map<String, Integer> paramType, Map<String, String> instead,
                            NavigationCallback navigationCallback) {
        // Same one-shot guard as the four-argument init; only this overload stores the global
        // callback.
        if (Judge.isEmpty(appSchema)) {
            appSchema = scheme;
            if (routePath == null) {
                mRoutePath = new HashMap<>();
            } else {
                mRoutePath = routePath;
            }
            mParamType = paramType;
            insteadRoutePath = instead;
            mContext = Utils.getApp();
            mNavigationCallback = navigationCallback;
        }

    }

    /**
     * 路由地址监测
     *
     * @param uri
     */
    public static Uri filterRoutePath(Uri uri) {
        // Before init insteadRoutePath is null and uri is returned unchanged.
        if (insteadRoutePath != null) {
            // Matching is exact on the whole string, query included, and is done against the
            // current uri. After a replacement, a later entry keyed by the new URL can replace it
            // again, following the map's iteration order.
            for (Map.Entry<String, String> data : insteadRoutePath.entrySet()) {
                if (uri.toString().equals(data.getKey())) {
                    uri = Uri.parse(data.getValue());
                }
            }
        }
        return uri;
    }

    public static void route(String urlStr) {
        route(urlStr, null);
    }

    public static void route(String urlStr, NavigationCallback navigationCallback) {
        route(Uri.parse(urlStr), navigationCallback);
    }

    public static void route(Uri uri) {
        route(uri, null);
    }

    public static void route(Uri uri, NavigationCallback navigationCallback) {
        if (uri == null) {
            return;
        }

        // Substitution happens before the init and scheme checks, so a replacement URL must itself
        // pass them to be routed.
        uri = filterRoutePath(uri);

        if (Judge.isEmpty(appSchema)) {
            ToastUtils.showShort("路由处理器未初始化");
            return;
        }
        if (!uri.toString().startsWith("http") && !uri.toString().startsWith(appSchema)) {
            return;
        }
        // Tested before the http branch, so any accepted URL containing /evaluation/#/ and not
        // sdkTk goes to /home/yueceping, whatever its scheme.
        if (uri.toString().contains("/evaluation/#/") && !uri.toString().contains("sdkTk")) {
            ARouter.getInstance().build("/home/yueceping")
                    .withString("url", uri.toString())
                    .navigation();
        } else if (uri.toString().startsWith("http")) {
            // Web links never use the global callback; only a per-call callback is passed to
            // navigation.
            if (Judge.isNotEmpty(mContext)) {
                if (Judge.isNotEmpty(navigationCallback)) {
                    ARouter.getInstance().build(mRoutePath.get(H5))
                            .withString("url", uri.toString())
                            .navigation(mContext, navigationCallback);
                } else {
                    ARouter.getInstance().build(mRoutePath.get(H5))
                            .withString("url", uri.toString())
                            .navigation(mContext);
                }
            } else {
                ARouter.getInstance().build(mRoutePath.get(H5))
                        .withString("url", uri.toString())
                        .navigation();
            }
        } else {
            try {
                StringBuffer buffer = new StringBuffer("/");
                if (!Judge.isEmpty(uri.getPathSegments())) {
                    if (uri.getPathSegments().size() > 1) {
                        buffer.append(uri.getPathSegments().get(0) + "/");
                        buffer.append(uri.getPathSegments().get(1));
                    }
                }
                Postcard postcard = ARouter.getInstance().build(buffer.toString());
                readNameValueFromUrlStr(uri.toString(), postcard);
                // If neither a per-call nor a global callback exists, the postcard is navigated
                // without a callback.
                if (Judge.isNotEmpty(navigationCallback)) {
                    postcard.navigation(mContext, navigationCallback);
                } else if (mNavigationCallback != null) {
                    postcard.navigation(mContext, mNavigationCallback);
                } else {
                    postcard.navigation(mContext);
                }
            } catch (Exception e) {
                // 链接跳转失败，忽略
            }
        }

    }

    public static void route(Postcard postcard) {
        route(postcard, null);
    }

    /**
     * A null callback falls back to the global one, which is itself null unless the five-argument
     * init set it.
     */
    public static void route(Postcard postcard, NavigationCallback navigationCallback) {
        if (navigationCallback != null) {
            postcard.navigation(mContext, navigationCallback);
        } else {
            postcard.navigation(mContext, mNavigationCallback);
        }
    }

    /**
     * 格式化参数
     *
     * @param url
     */
    public static void readNameValueFromUrlStr(String url, Postcard postcard) {
        // Null or empty input adds nothing; without a ? the whole string is split on &, and pieces
        // without = are skipped.
        if (url != null && url.length() > 0) {
            int index = url.indexOf("?");
            if (index >= 0) {
                url = url.substring(index + 1);
            }
            String[] nameValues = url.split("&");
            for (String nameValue : nameValues) {
                if (nameValue.contains("=")) {
                    String[] nameValue2 = nameValue.split("=");
                    // a=b=c splits into three parts and a= into one, because split drops trailing
                    // empty strings, so both are skipped; values are added without URL decoding.
                    if (nameValue2.length == 2) {
                        String key = nameValue2[0];
                        String value = nameValue2[1];
                        // mParamType comes from init and is read for every well-formed pair; an
                        // exception raised here while called from route ends in route's catch, so
                        // that link is not opened.
                        if (mParamType.containsKey(key)) {
                            switch (mParamType.get(key)) {
                                case 0:
                                default:
                                    postcard.withString(key, value);
                                    break;
                                case 1:
                                    // Nine characters always fit an int, since 999999999 is below
                                    // 2147483647, so longer values stay strings; a short
                                    // non-numeric value makes parseInt throw.
                                    if (value.length() > 9) {
                                        postcard.withString(key, value);
                                    } else {
                                        postcard.withInt(key, Integer.parseInt(value));
                                    }
                                    break;
                            }
                        } else {
                            // For unlisted names, the same rule applies to values Judge.isIntNum
                            // accepts: 12 becomes int 12 and 1234567890 stays a string. Anything
                            // else is added as a string.
                            if (Judge.isIntNum(value)) {
                                if (value.length() > 9) {
                                    postcard.withString(key, value);
                                } else {
                                    postcard.withInt(key, Integer.parseInt(value));
                                }
                            } else {
                                postcard.withString(key, value);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Contract that receives a Uri and returns the Uri to use in its place.
     */
    public interface UriFilter {
        Uri onUriFilter(Uri mUri);
    }
}
