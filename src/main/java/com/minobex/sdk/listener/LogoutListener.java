/*
 * Reports the logout result: plain success, or failure code and message.
 */
package com.minobex.sdk.listener;

public interface LogoutListener {
    void onSuccess();
    void onFailure(String code, String message);
}
