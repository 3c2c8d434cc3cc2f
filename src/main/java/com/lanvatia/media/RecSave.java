/*
 * Abstract sink for recorded audio: begin(), then append() for each buffer, then end(), which
 * reports any failure as a SaveError.
 */
package com.lanvatia.media;

@SuppressWarnings("ALL")
public abstract class RecSave {
    public static class SaveError {
        public String msg;

        public SaveError(String msg) {
            this.msg = msg;
        }
    }
    public abstract void begin();

    public abstract void append(byte[] buffer, int size);

    public abstract SaveError end();
}
