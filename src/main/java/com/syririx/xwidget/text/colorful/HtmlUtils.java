/*
 * Static string helpers for HTML-bearing text: masking the middle of a valid mobile number,
 * pulling the first image source, stripping self-closing image tags, and forcing left alignment.
 * parseHtml chains the stripping step into Html.fromHtml.
 */
package com.syririx.xwidget.text.colorful;

import android.text.Html;
import android.text.Spanned;

import com.syririx.xutilslib.Judge;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtils {
    //文本中的手机号中间4位替换成****
    public static String getHidePhoneNum(String number) {
        if (Judge.isMobileValid(number)){
            // Keeps the first three characters and everything from index 7 onward. For an
            // 11-character number, characters 3 to 6 become "****". Invalid input is returned
            // unchanged.
            return number.substring(0, 3) + "****" + number.substring(7);
        }else{
            return number;
        }
    }

    //获取html中的图片地址
    public static String getImgUrl(String str) {
        String img = "";
        // Only the first match counts, and it needs exactly `<img src="` with double quotes.
        // Anything else yields the empty string.
        Pattern p = Pattern.compile("<img src=\"(.*?)\"");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return m.group(1);
        }
        return img;
    }

    //从文本中获取html 忽略图片标签
    public static Spanned parseHtml(String input) {
        if (Judge.isEmpty(input)) {
            return Html.fromHtml("");
        }
        input = removeImgTag(input);
        Spanned spanned = Html.fromHtml(input);
        return spanned;
    }

    //从文本中删除图片标签
    public static String removeImgTag(String input) {
        // Matches only self-closing image tags ending in "/>". replace removes every copy of the
        // matched text. After that, only the first "<br />" (written with a space) is dropped.
        String regExp = "<img.*?/>";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(input);
        while (m.find()) {
            input = input.replace(m.group(), "");
        }
        input = input.replace("text-align:right", "text-align:left");
        input = input.replace("text-align:center", "text-align:left");
        input = input.replaceFirst("<br />", "");
        return input;
    }

}
