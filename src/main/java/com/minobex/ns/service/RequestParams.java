package com.minobex.ns.service;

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

    /** "k1=v1&k2=v2", not encoded (the client encodes the whole URL). */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : urlParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
