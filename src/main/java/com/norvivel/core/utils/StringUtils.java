package com.norvivel.core.utils;

import android.content.Context;

import com.norvivel.core.base.BaseApplication;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String helpers: the common ones of commons-lang3, plus the app's dp/px, time and md5 helpers.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(float px) {
        return (int) (px / BaseApplication.context().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getCurTimeStr() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** "刚刚", "n分钟前", "n小时前", "n天前", or the date, for a "yyyy-MM-dd HH:mm:ss" time. */
    public static String friendly_time(String sdate) {
        Date time;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(sdate);
        } catch (Exception e) {
            return "Unknown";
        }
        return friendly_time(time);
    }

    public static String friendly_time(Date time) {
        long minutes = (System.currentTimeMillis() - time.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 10 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
