package network.utils;

import com.google.gson.Gson;

/**
 * JSON text of request objects, through Gson as the response converters use.
 */
public class JsonUtils {

    public static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
