package com.syririx.xhybrid;

import android.util.Base64;

/**
 * Base64 for the pages' images (java.util.Base64 needs API 26).
 */
public class HBase64 {
    private static final Decoder DECODER = new Decoder();

    public static Decoder getDecoder() {
        return DECODER;
    }

    public static class Decoder {
        public byte[] decode(String src) {
            return Base64.decode(src, Base64.DEFAULT);
        }
    }
}
