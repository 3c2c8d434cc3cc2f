/*
 * Reports a learning-history request: a success message, or failure code and message.
 */
package com.minobex.sdk.listener;

public interface LearningHistoryListener {
    void onSuccess(String message);
    void onFailure(String code, String message);
}
