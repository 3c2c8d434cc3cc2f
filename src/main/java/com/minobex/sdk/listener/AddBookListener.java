/*
 * Reports whether adding a book succeeded, or its failure code and message.
 */
package com.minobex.sdk.listener;

public interface AddBookListener {
    void onSuccess();

    void onFailure(String code, String message);
}
