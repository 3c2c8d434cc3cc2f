/*
 * Checks each successful text HTTP response for an HTML page or an authentication failure, and
 * either case sets quit, which callers read through isQuit. On authentication failure it also
 * clears init info and broadcasts a login intent when a user is logged in, then marks the SDK as
 * not initialised.
 */
package com.minobex.ns.service;

import android.content.Context;
import android.content.Intent;

import com.minobex.ns.ui.UIHelper;
import com.minobex.sdk.manager.NewStandantSdkForThirdManager;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;
import com.norvivel.core.utils.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class TextHandler extends TextHttpResponseHandler {
    public Context context;
    /**
     * Set to true only by onSuccess and never reset in this class, so once set it stays true for
     * this handler.
     */
    public boolean quit;

    public TextHandler(Context context) {
        super();
        this.context = context;
    }

    public boolean isQuit() {
        return quit;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          String responseText) {
        if (responseText != null && responseText.contains("<html")) {
            quit = true;
        }
        TLog.log("TextHandler-->" + responseText);

        // Two code strings, an exact "auth fail" body, or "session expire" anywhere in the body
        // all count as an expired token.
        if (StringUtils.contains(responseText, "100003")
                || StringUtils.contains(responseText, "100006")
                || StringUtils.equals(responseText, "auth fail")
                || StringUtils.contains(responseText, "session expire")) {
            if (BaseAppContext.getInstance() != null && BaseAppContext.getInstance().isLogin()) {
                BaseAppContext.getInstance().cleanInitInfo();
                UIHelper.sendBroadcast(context, new Intent("com.minobex.ns.sdk.login"));
            } else {
                TLog.log("TextHandler--->token失效，刷新匿名Token");
            }
            TLog.log("TextHandler--->token失效，重新登录");
            // Runs whether or not a user was logged in, so a logged-out session also marks the SDK
            // uninitialised.
            quit = true;
            NewStandantSdkForThirdManager.getInstance().setHasInit(false);
        }
    }

    /**
     * Failures leave quit unchanged and do no logout handling.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseText, Throwable error) {
    }
}
