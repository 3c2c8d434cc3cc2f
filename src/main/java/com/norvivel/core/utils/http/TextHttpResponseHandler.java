package com.norvivel.core.utils.http;

import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;

/**
 * A response handler that hands on the body as UTF-8 text.
 */
public abstract class TextHttpResponseHandler extends AsyncHttpResponseHandler {

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, headers, toText(responseBody));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, headers, toText(responseBody), error);
    }

    public static String toText(byte[] body) {
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }
}
