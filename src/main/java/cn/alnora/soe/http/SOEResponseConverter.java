/*
 * Converts a response body in the service's success/code/info/data envelope into the requested
 * type. A false success flag, a missing or empty data field and unparseable JSON each become a
 * ServerException, and the body is closed in every case.
 */
package cn.alnora.soe.http;

import android.text.TextUtils;

import com.google.gson.Gson;

import network.callback.ServerException;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class SOEResponseConverter<T> implements Converter<ResponseBody, T> {

    public Type type;
    public Gson gson;

    public SOEResponseConverter(Type type, Gson gson) {
        this.type = type;
        this.gson = gson;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // Reads the whole body into memory; the body can be consumed only once, and the finally
        // block closes it afterwards.
        String inputStream = value.string();
        type.toString();
        try {
            JSONObject jsonObject = new JSONObject(inputStream);
            boolean success = jsonObject.getBoolean("success");
            if (!success) {
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("info");
                throw new ServerException(msg, code);
            }

            // isNull is true both when data is absent and when it is JSON null.
            if (!jsonObject.isNull("data")) {

                String json = jsonObject.getString("data");
                // Only the exact text {} counts as empty; an empty array [] goes on to Gson.
                if (!TextUtils.isEmpty(json) && !json.equals("{}")) {

                    // String and Object targets get the raw data JSON text without parsing.
                    if (type == String.class || type == Object.class) {
                        return (T) json;
                    }

                    return gson.fromJson(json, type);
                } else {
                    throw new ServerException(" data empty ", 20020);
                }
            } else {
                throw new ServerException(" data empty ", 20020);
            }

        } catch (JSONException e) {
            // Reached when the body is not JSON or when success, code or info is missing or of the
            // wrong type.
            throw new ServerException(e.getMessage());
        } finally {
            value.close();
        }
    }
}
