/*
 * Handler that reads each successful response body as text and checks it for two markers. A body
 * containing "100003" broadcasts the "com.minobex.ns.sdk.login" action, and one containing
 * "iowrong" is logged; either marker sets quit. onFailure does nothing.
 */
package com.minobex.ns.service;

import android.content.Context;
import android.content.Intent;

import com.minobex.ns.ui.UIHelper;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;
import com.norvivel.core.utils.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 错误返回类。
 */
public class BinaryHandler extends AsyncHttpResponseHandler {

    public Context context;

    public boolean isQuit() {
        return quit;
    }

    public boolean quit;

    public BinaryHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        // Decoded with the platform default charset. The two checks are independent, and nothing
        // here resets quit, so once set it stays true for this instance.
        String body = new String(responseBody);

        if (StringUtils.contains(body, "100003")){

            TLog.log("TextHandler--->token失效，重新登录");
            UIHelper.sendBroadcast(context,new Intent("com.minobex.ns.sdk.login"));
            quit = true;

        }

        if (StringUtils.contains(body, "iowrong")){

            TLog.log("BinaryHandler--->"+body);
            quit = true;

        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

    }
}
