/*
 * Signs a request with an HMAC-SHA1 over the token, data and timestamp joined in that order, keyed
 * with the UTF-8 bytes of the secret given to the constructor. The digest is returned
 * Base64-encoded without line breaks.
 */
package com.minobex.ns.utils;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignerUtils {
    public String secretKey;

    public SignerUtils(String secretKey) {
        this.secretKey = secretKey;
    }

    private String encryptSignature(String key, String data) {
        byte[] results = null;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1");
            mac.init(secretKey);
            results = mac.doFinal(data.getBytes("UTF-8"));
        } catch (Exception e) {
            // Any failure, including a null key or null data, leaves as an unchecked exception, so
            // no signature is ever built from a partial result.
            throw new RuntimeException(e);
        }
        return new String(Base64.encode(results, Base64.NO_WRAP));
    }

    public String sign(String token, String data, long timestamp) {
        // Plain concatenation with no separator: token "a", data "b" and timestamp 5 give "ab5",
        // and a null token becomes the text "null".
        String orgData = token + data + timestamp;
        return encryptSignature(secretKey, orgData);
    }
}
