/*
 * Provides a builder for application/json request bodies. The body is either a preset JSON string,
 * set directly or converted from a list through JsonUtils, or a map of key-value pairs turned into
 * a JSONObject. Apart from the builder() factory, the abstract class adds nothing to RequestBody.
 */
package network.callback;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import network.utils.JsonUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public abstract class JsonRequestBody extends RequestBody {

    public static final String CONTENT_TYPE_JSON = "application/json";


    public JsonRequestBody() {
        super();
    }

    public static JsonBodyBuilder builder(){
        return new JsonBodyBuilder();
    }

    public static class JsonBodyBuilder {

        /**
         * Each key maps to one value, so putting a key again keeps only the last value.
         */
        public HashMap<String, Object> params = null;
        public String json;

        public JsonBodyBuilder() {
            params = new HashMap<>();
        }

        public JsonBodyBuilder setJson(String json){
            this.json = json;
            return this;
        }

        public JsonBodyBuilder setJsonList(List<Object> obj){
            this.json = JsonUtils.toJson(obj);
            return this;
        }

        /**
         * Null or empty strings are skipped, so the key is left out of the JSON instead of being
         * sent empty.
         */
        public JsonBodyBuilder putString(String key, String value) {
            if (!TextUtils.isEmpty(value))
                params.put(key, value);
            return this;
        }

        public JsonBodyBuilder putObject(String key, Object value) {
            if (value != null)
                params.put(key, value);
            return this;
        }

        /**
         * Primitive values are always stored, including 0.
         */
        public JsonBodyBuilder putLong(String key, long value) {
            params.put(key, value);
            return this;
        }

        public JsonBodyBuilder putInt(String key, int value) {
            params.put(key, value);
            return this;
        }

        public RequestBody build() {
            // A non-empty preset string takes priority, and the params map is then ignored
            // entirely.
            if (!TextUtils.isEmpty(json)) {
                return RequestBody.create(MediaType.parse(CONTENT_TYPE_JSON), json);
            }

            JSONObject json = new JSONObject(params);
            // For example, putString("name","a") and putInt("n",2) give a body like
            // {"name":"a","n":2}, with keys in HashMap order.
            return RequestBody.create(MediaType.parse(CONTENT_TYPE_JSON), json.toString());
        }

    }

}
