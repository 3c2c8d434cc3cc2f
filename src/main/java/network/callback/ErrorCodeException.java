/*
 * Checked IOException that carries a message and an integer code; BaseObserver passes that code on
 * to onError.
 */
package network.callback;

import java.io.IOException;

public class ErrorCodeException extends IOException {

    public int errorCode;

    public ErrorCodeException(String desc, int code) {
        super(desc);
        this.errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
