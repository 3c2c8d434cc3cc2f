/*
 * IOException for an error reported inside a server response; the code is 0 when only a message is
 * given.
 */
package network.callback;

import java.io.IOException;

public class ServerException extends IOException {

    public int errorCode;

    public ServerException(String s, int code) {
        super(s);
        this.errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public ServerException(String s) {
        super(s);
    }
}
