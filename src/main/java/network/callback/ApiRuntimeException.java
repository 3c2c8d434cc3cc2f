/*
 * Unchecked exception that carries a message and an integer error code, which getErrorCode
 * returns.
 */
package network.callback;

public class ApiRuntimeException extends RuntimeException {

    public int errorCode;

    public ApiRuntimeException(String desc, int code) {
        super(desc);
        this.errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
