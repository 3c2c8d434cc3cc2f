package com.syririx.xutilslib;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Empty and validity checks.
 */
public class Judge {
    public static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    public static final Pattern PASSWORD = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[A-Za-z\\d]{8,16}$");
    public static final Pattern INT_NUM = Pattern.compile("^-?\\d+$");

    /**
     * Null, an empty or blank char sequence, an empty collection, map or array.
     */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return o.toString().trim().length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        if (o instanceof Object[]) {
            return ((Object[]) o).length == 0;
        }
        return false;
    }

    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isMobileValid(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /** 8 to 16 letters and digits, with upper case, lower case and a digit, no special characters. */
    public static boolean isValidPwd(String pwd) {
        return pwd != null && PASSWORD.matcher(pwd).matches();
    }

    public static boolean isIntNum(String s) {
        return s != null && INT_NUM.matcher(s).matches();
    }
}
