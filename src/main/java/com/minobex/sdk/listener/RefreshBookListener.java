/*
 * Delivers a refreshed RespMyBookList, or a failure code and message.
 */
package com.minobex.sdk.listener;

import com.minobex.ns.model.study.RespMyBookList;

public interface RefreshBookListener {
    void onSuccess(RespMyBookList myBookList);
    void onFailure(String code, String message);
}
