package com.lanvatia.aiengine.inner;

/**
 * Checked failure of the SDK (resources, native engine calls).
 */
public class BaseException extends Exception {

    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
