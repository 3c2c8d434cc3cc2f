/*
 * String helpers covering random codes, MD5 hex digests, and turning bracketed text into
 * underlined HTML with image tags removed. It also keeps a persisted list of integer ids as a JSON
 * array in SPUtils under "jumpId"; saveJumpId appends to that list and hasJumpId searches it.
 */
package app.util;

import android.text.Html;
import android.text.Spanned;

import com.alibaba.fastjson.JSON;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xutilslib.Judge;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils2 {
    /**
     * 产生指定长度的随机字符串（大写字母和数字）
     */
    public static String randomCode(int len) {
        String data = "";
        Random ran = new Random();
        StringBuilder sb = new StringBuilder();
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        // Each character is drawn from the 36 uppercase letters and digits; a len of 0 or less
        // returns an empty string.
        for (int i = 0; i < len; i++) {
            sb.append(str.charAt(ran.nextInt(str.length())));
        }
        data = sb.toString();
        return data;
    }

    //是否存在ID
    public static boolean hasJumpId(int id) {
        String jumpT = SPUtils.get("jumpId", "");
        if (Judge.isEmpty(jumpT)) {
            return false;
        } else {
            List<Integer> list = JSON.parseArray(jumpT, Integer.class);
            return list.contains(id);
        }
    }


    public static Spanned toStyledHtml(String html) {
        String input = html;
        // Every bracketed run is wrapped in an underline tag padded with spacing entities: "a [b]
        // c" becomes "a <u>&ensp;&nbsp;[b]&ensp;&nbsp;</u> c". The next line then strips the
        // brackets, leaving a padded, underlined b.
        if (html.contains("[") && html.contains("]")) {
            String regex = "\\[(.*?)]";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(html);
            while (matcher.find()) {
                input = input.replace(matcher.group(0), "<u>&ensp;&nbsp;" + matcher.group(0) + "&ensp;&nbsp;</u>");
            }
        }

        // Newlines become <br/> because Html.fromHtml treats raw line breaks as plain whitespace.
        html = input.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\n", "<br/>");
        html = removeImgTags(html);
        return Html.fromHtml(html);
    }


    public static String md5Upper(String text) {
        //加密后的字符串
        String encodeStr = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset. Each digest byte becomes two hex digits,
            // so the result is 32 uppercase characters, or empty if MD5 is unavailable.
            byte[] bytes = messageDigest.digest(text.getBytes());
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                encodeStr += temp;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return encodeStr.toUpperCase();
    }

    public static String removeImgTags(String htmlStr) {
        // Matches only self-closing tags ending in "/>", non-greedily; since . does not match
        // newlines, a tag spanning lines is kept.
        String regex = "<img.*?/>";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(htmlStr);
        while (m.find()) {
            htmlStr = htmlStr.replace(m.group(), "");
        }
        return htmlStr;
    }

    public static void saveJumpId(int id) {
        String jumpT = SPUtils.get("jumpId", "");
        if (Judge.isEmpty(jumpT)) {
            List<Integer> list = new ArrayList<>();
            list.add(id);
            SPUtils.save("jumpId", JSON.toJSONString(list));
        } else {
            List<Integer> list = JSON.parseArray(jumpT, Integer.class);
            // Appends without a duplicate check, so the stored list can hold the same id more than
            // once.
            list.add(id);
            SPUtils.save("jumpId", JSON.toJSONString(list));
        }
    }

    public static String getIndent() {
        return "　　";
    }
}
