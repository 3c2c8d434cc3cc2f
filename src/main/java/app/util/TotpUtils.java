/*
 * Provides AES-CBC encryption with PKCS5 padding over hex-encoded keys, plus HOTP/TOTP code
 * generation on HMAC-SHA1, -SHA256 or -SHA512. All cipher methods share the fixed iv array and
 * turn hex keys into bytes with hexToBytes. When anything fails they print the stack trace and
 * return null. The OTP path runs from totpSha256 or the hotp methods into generateOTP. generateOTP
 * converts hex strings with toKeyBytes, hashes with hmac_sha and truncates the hash to a decimal
 * code.
 */
package app.util;

import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TotpUtils {

    /**
     * Every encryption and decryption here uses this same 16-byte IV, so equal plaintext and key
     * always give equal ciphertext.
     */
    public static final byte[] iv = new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x10};

    /**
     * The first argument is the hex ciphertext and the second the hex AES key. decryptBytes keeps
     * that order: it decrypts its byte array with a key parsed from body.
     */
    public static byte[] decryptHex(String key, String body) {
        return decryptBytes(hexToBytes(key), body);
    }

    public static byte[] decryptBytes(byte[] key, String body) {
        byte[] result = null;
        try {
            // The key must decode to 16, 24 or 32 bytes for AES. Any other length, a wrong key or
            // bad padding makes init or doFinal throw, and the method returns null.
            byte[] keyBytes = hexToBytes(body);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
            result = cipher.doFinal(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] encryptBytes(String body, String key) {
        byte[] result = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] keyBytes = hexToBytes(key);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
            result = cipher.doFinal(body.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String encryptHex(String body, String key) {
        String result = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] keyBytes = hexToBytes(key);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
            // Same as encryptBytes, but the ciphertext comes back as an uppercase hex string via
            // bytesToHex.
            result = bytesToHex(cipher.doFinal(body.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Indexed by digit count: an 8-digit code reduces the truncated value modulo 100000000. Counts
     * above 8 fall outside the array.
     */
    public final static int[] DIGITS_POWER
            // 0 1  2   3    4     5      6       7        8
            = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};

    /**
     * This method uses the JCE to provide the crypto algorithm.
     * HMAC computes a Hashed Message Authentication Code with the
     * crypto hash algorithm as a parameter.
     *
     * @param crypto   the crypto algorithm (HmacSHA1, HmacSHA256,
     *                 HmacSHA512)
     * @param keyBytes the bytes to use for the HMAC key
     * @param text     the message or text to be authenticated
     */

    public static byte[] hmac_sha(String crypto, byte[] keyBytes,
                                  byte[] text) {
        try {
            Mac hmac;
            // Checked JCE exceptions, such as an unknown algorithm name, are rethrown unchecked as
            // UndeclaredThrowableException.
            hmac = Mac.getInstance(crypto);
            SecretKeySpec macKey =
                    new SecretKeySpec(keyBytes, "RAW");
            hmac.init(macKey);
            return hmac.doFinal(text);
        } catch (GeneralSecurityException gse) {
            throw new UndeclaredThrowableException(gse);
        }
    }

    /**
     * This method converts HEX string to Byte[]
     *
     * @param hex the HEX string
     * @return A byte array
     */

    public static byte[] hexToBytes(String hex) {
        if (hex.length() < 1) {
            return null;
        } else {
            // Reads two hex digits per byte, high digit times 16 plus low digit, so "1aFF" gives
            // 0x1A, 0xFF. An odd trailing digit is dropped, an empty string returns null and a
            // non-hex digit throws NumberFormatException.
            byte[] bResult = new byte[hex.length() / 2];
            for (int i = 0; i < hex.length() / 2; i++) {
                bResult[i] = (byte) (Integer.parseInt(hex.substring(2 * i, 2 * i + 1), 16) * 16 + Integer.parseInt(
                        hex.substring(2 * i + 1, 2 * i + 2), 16));
            }
            return bResult;
        }
    }

    /**
     * This method generates an OTP value for the given
     * set of parameters, using dynamic truncation.
     *
     * @param secret       the shared secret, HEX encoded
     * @param movingFactor the counter, time, or other value that
     *                     changes on a per use basis, HEX encoded.
     * @param codeDigits   the number of digits in the OTP.
     * @param crypto       the crypto function to use.
     * @return A numeric String in base 10 with codeDigits digits.
     */
    static public String generateOTP(String secret, String movingFactor, String codeDigits, String crypto) {
        int codeDigit = Integer.decode(codeDigits);

        // put movingFactor value into text byte array
        String step = movingFactor;
        // Left-pads the moving factor to 16 hex digits so it hashes as an 8-byte big-endian
        // counter; "3" becomes "0000000000000003".
        while (step.length() < 16) {
            step = "0" + step;
        }
        byte[] msg = toKeyBytes(step);
        byte[] k = toKeyBytes(secret);
        byte[] hash = hmac_sha(crypto, k, msg);
        // put selected bytes into result int
        int offset = hash[hash.length - 1] & 0xf;
        int binary =
                ((hash[offset] & 0x7f) << 24) |
                        ((hash[offset + 1] & 0xff) << 16) |
                        ((hash[offset + 2] & 0xff) << 8) |
                        (hash[offset + 3] & 0xff);

        int otp = binary % DIGITS_POWER[codeDigit];
        String result = Integer.toString(otp);
        // Left-pads with zeros to exactly codeDigit digits, so 1234567 with 8 digits becomes
        // "01234567".
        while (result.length() < codeDigit) {
            result = "0" + result;
        }
        return result;
    }

    /**
     * This method generates an OTP value for the given
     * set of parameters.
     *
     * @param key          the shared secret, HEX encoded
     * @return A numeric String in base 10 with codeDigits digits.
     */
    public static String hotpSha1(String key,String currentTime, String codeDigits) {
        String OTP = generateOTP(key, currentTime, codeDigits, "HmacSHA1");
        return OTP;
    }

    /**
     * This method generates an OTP value for the given
     * set of parameters.
     *
     * @param key          the shared secret, HEX encoded
     * @return A numeric String in base 10 with codeDigits digits.
     */
    public static String hotpSha256(String key,String currentTime, String codeDigits) {
        String OTP = generateOTP(key, currentTime, codeDigits, "HmacSHA256");
        return OTP;
    }

    public static String hotpSha512(String key,String currentTime, String codeDigits) {
        return generateOTP(key, currentTime, codeDigits, "HmacSHA512");
    }

    /**
     * This method generates an 8-digit TOTP value with a 30 second step.
     *
     * @param key          the shared secret, HEX encoded
     * @return A numeric String in base 10 with 8 digits.
     */
    public static String totpSha256(String key, String refTimes) {
        String step = "30";
        String codeDigits = "8";
        String timeStr = "";
        // The counter is refTimes divided by the 30-unit step using integer division, written as
        // uppercase hex. "90" gives counter 3 and "89" gives 2. A non-numeric refTimes throws
        // NumberFormatException.
        timeStr = Long.toHexString(Long.valueOf(refTimes) / Long.valueOf(step)).toUpperCase();
        String OTP = hotpSha256(key,timeStr, codeDigits);
        return OTP;
    }


    /**
     * This method decodes a HEX String into a byte[].
     *
     * @param b32 the HEX String
     * @return An array of bytes
     */
    public static byte[] toKeyBytes(String b32) {
        byte[] keyByte = null;
        // Prefixing "10" keeps leading zero bytes that BigInteger would otherwise drop. Its
        // positive lead byte also means toByteArray adds no sign byte, and the loop strips that
        // lead byte again. Example: "00AB" becomes 0x10 0x00 0xAB and is returned as 0x00 0xAB.
        BigInteger hexKey = new BigInteger("10" + b32, 16);
        byte[] keyBytes = hexKey.toByteArray();

        byte[] toReturn = new byte[keyBytes.length - 1];
        for (int i = 0; i < toReturn.length; i++) {
            toReturn[i] = keyBytes[i + 1];
        }
        keyByte = toReturn;
        return keyByte;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF makes negative bytes print as two digits, so -1 becomes "FF"
            // rather than a sign-extended value.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                // 如果是0至F的单位字符串，则添加0,16进制是两位
                hex = '0' + hex;
            }
            result.append(hex.toUpperCase());
        }
        return result.toString();
    }
}
