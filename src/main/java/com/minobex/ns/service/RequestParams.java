package com.minobex.ns.service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * The parameters of one request: a form body, a JSON object (urlParams), or "k=v&..." for a query.
 */
public class RequestParams {
    public final Map<String, Object> urlParams = new LinkedHashMap<>();

    public void put(String key, Object value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public RequestBody toBody() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> e : urlParams.entrySet()) {
            body.add(e.getKey(), String.valueOf(e.getValue()));
        }
        return body.build();
    }

    /** "k1=v1&k2=v2", each key and value URL-encoded (UTF-8). */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> e : urlParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
