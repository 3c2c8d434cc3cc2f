/*
 * Names the JSON envelope fields that GsonResponseConverter reads and the payload texts it treats
 * as empty, plus templates and separators for JSON and URL query strings.
 */
package network.keys;

public final class ResponseKeys {

    public static final String KEY_SUCCESS = "success";
    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "msg";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_INFO = "info";
    public static final String KEY_RS = "rs";
    public static final String KEY_DATA = "data";
    public static final String KEY_VALUE = "value";

    /**
     * These are compared as exact text, so "{ }" with a space does not count as empty.
     */
    public static final String EMPTY_OBJECT = "{}";
    public static final String EMPTY_ARRAY = "[]";

    public static String JSON_TEMPLATE = "{%s}";

    public static String QUERY_START = "?";
    public static String QUERY_ASSIGN = "=";
    public static String QUERY_SEPARATOR = "&";

}
