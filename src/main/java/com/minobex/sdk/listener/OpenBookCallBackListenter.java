/*
 * Reports an opened book's book and unit ids, or failure code and message.
 */
package com.minobex.sdk.listener;

public interface OpenBookCallBackListenter {
    void onSuccess(String bookId, String unitId);
    void onFailure(String code, String message);
}
