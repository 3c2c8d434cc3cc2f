/*
 * Unwraps a JSON envelope from a Retrofit ResponseBody into T. A response counts as a success when
 * code is 0 or 1, or when code is null or absent and success is true. The payload is then taken
 * from the first non-null of rs, value or data. It is returned as raw text for String or Object
 * types and parsed by Gson for any other type. A missing or empty payload, or a failure envelope,
 * becomes a ServerException, which BaseObserver turns into onSuccess(null) or an error.
 */
package network.callback;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import network.keys.ResponseKeys;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class GsonResponseConverter<T> implements Converter<ResponseBody, T> {

    public Gson gson;
    public Type type;

    public GsonResponseConverter(Type type, Gson gson) {
        this.type = type;
        this.gson = gson;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String jsonStr = value.string();
        type.toString();

        try {
            JSONObject object = new JSONObject(jsonStr);
            boolean status = false;
            // The default is -1, so an envelope with no code and no true success flag counts as a
            // failure.
            int errorCode = -1;

            if (!object.isNull(ResponseKeys.KEY_CODE)) {
                // code 为 0 或 1，或 success 为 true 时表示成功
                errorCode = object.getInt(ResponseKeys.KEY_CODE);
            } else if (!object.isNull(ResponseKeys.KEY_SUCCESS)) {
                status = object.getBoolean(ResponseKeys.KEY_SUCCESS);
            }

            // For example, {"code":1,"data":[]} passes this check but then throws the empty-data
            // exception below.
            if (errorCode == 0 || 1 == errorCode || status) {

                String strData = null;

                if (!object.isNull(ResponseKeys.KEY_RS)) {
                    strData = object.getString(ResponseKeys.KEY_RS);
                } else if (!object.isNull(ResponseKeys.KEY_VALUE)) {
                    strData = object.getString(ResponseKeys.KEY_VALUE);
                } else if (!object.isNull(ResponseKeys.KEY_DATA)) {
                    strData = object.getString(ResponseKeys.KEY_DATA);
                } else {
                    // Uses the custom success code, so BaseObserver reports success with null data
                    // instead of an error.
                    throw new ServerException(" data empty ", BaseObserver.STATUS_CUSTOM_SUCCESS_CODE);
                }

                if (TextUtils.isEmpty(strData)
                        || strData.equals(ResponseKeys.EMPTY_OBJECT)
                        || strData.equals(ResponseKeys.EMPTY_ARRAY))
                    throw new ServerException(" data empty ", BaseObserver.STATUS_CUSTOM_SUCCESS_CODE);
                // Returns the payload text unchanged for these types; any other type is parsed
                // from strData by Gson.
                if (type == String.class || type == Object.class) {
                    return (T) strData;
                }
                return gson.fromJson(strData, type);

            } else {
                // 失败时依次从 msg、message、info 中取错误信息
                String msg = null;
                if (!object.isNull(ResponseKeys.KEY_MSG)) {
                    msg = object.getString(ResponseKeys.KEY_MSG);
                } else if(!object.isNull(ResponseKeys.KEY_MESSAGE)){
                    msg = object.getString(ResponseKeys.KEY_MESSAGE);
                } else if(!object.isNull(ResponseKeys.KEY_INFO)){
                    msg = object.getString(ResponseKeys.KEY_INFO);
                }

                // errorCode is -1 when the envelope had only a false success flag, and msg stays
                // null when none of the message fields is present.
                throw new ServerException(msg, errorCode);
            }

        } catch (JSONException e) {
            // Invalid JSON or a field of the wrong type becomes a ServerException with code 0,
            // which BaseObserver reports as an ordinary error.
            throw new ServerException(e.getMessage());

        } finally {
            // Closes the body on every path, including after a return or a throw.
            value.close();
        }

    }

}
