/*
 * Reports the initialization result: a success message, or failure code and message.
 */
package com.minobex.sdk.listener;

public interface InitListener {
    void onSuccess(String message);
    void onFailure(String code,String message);
}
