package engine.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The request signature's digest: lower-case hex SHA-1 (the request names it "sha1").
 */
public class HashUtil {

    /** Empty when the digest cannot be made. */
    public static String hash(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
