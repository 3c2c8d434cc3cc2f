/*
 * Reports whether deleting a book succeeded, or its failure code and message.
 */
package com.minobex.sdk.listener;

public interface DeleteBookListener {
    void onSuccess();

    void onFailure(String code, String message);
}
