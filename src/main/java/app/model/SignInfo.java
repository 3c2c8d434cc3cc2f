package app.model;

/**
 * Timestamp and signature pair, copied into both the request header and the body.
 */
public class SignInfo {

    public String timestamp;

    public String signature;
}
