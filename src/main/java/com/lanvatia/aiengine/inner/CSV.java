/*
 * Quotes one CSV field. The field is returned unchanged unless it contains a line break, comma or
 * double quote, or quoting is forced. Otherwise it is wrapped in double quotes, with each inner
 * quote doubled.
 */
package com.lanvatia.aiengine.inner;

public class CSV {

    public static String Quote(String field) {
        return Quote(field, false);
    }

    public static String Quote(String field, boolean force) {
        // A null field is treated as empty.
        if (field == null) {
            field = "";
        }
        int len = field.length();
        // check need quote
        boolean needQuote = force;
        if (!needQuote) {
            for (int i = 0; i < len; ++i) {
                char c = field.charAt(i);
                if (c == '\n' || c == '\r' || c == ',' || c == '"') {
                    needQuote = true;
                    break;
                }
            }
        }
        if (!needQuote) {
            return field;
        }
        // add quote
        StringBuilder sb = new StringBuilder(len + 10);
        sb.append('"');
        // Example: a"b,c becomes "a""b,c".
        for (int i = 0; i < len; ++i) {
            char c = field.charAt(i);
            if (c == '"') {
                sb.append('"'); // append more "
            }
            sb.append(c);
        }
        sb.append('"');
        return sb.toString();
    }

}
