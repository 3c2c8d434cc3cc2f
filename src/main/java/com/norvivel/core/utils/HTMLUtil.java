package com.norvivel.core.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTMLUtil {

    /** The text without script and style blocks; other tags are kept for Html.fromHtml. */
    public static String filterHtml(String html) {
        if (html == null) {
            return "";
        }
        return html.replaceAll("(?is)<script[^>]*>.*?</script>", "").replaceAll("(?is)<style[^>]*>.*?</style>", "");
    }

    /** The content of the first &lt;tag&gt;...&lt;/tag&gt;, or "". */
    public static String getHtmlTagContent(String html, String tag) {
        Matcher m = Pattern.compile("(?is)<" + tag + "[^>]*>(.*?)</" + tag + ">").matcher(html == null ? "" : html);
        return m.find() ? m.group(1) : "";
    }
}
