/*
 * Reports an opened book's id with its ActionTypeEnum, or failure code and message.
 */
package com.minobex.sdk.listener;

import com.minobex.sdk.model.ActionTypeEnum;

public interface OpenBookListener {
    void onSuccess(String bookId, ActionTypeEnum typeEnum);
    void onFailure(String code, String message);
}
