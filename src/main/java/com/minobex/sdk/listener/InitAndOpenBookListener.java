/*
 * Reports init-and-open results: book and unit ids, or failure code and message.
 */
package com.minobex.sdk.listener;

public interface InitAndOpenBookListener {
    void onSuccess(String bookId, String unitId);
    void onFailure(String code, String message);
}
