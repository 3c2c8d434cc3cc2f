/*
 * Checked exception that carries a text reason for recorder failures.
 */
package com.lanvatia.media;

/**
 * Recorder exception class
 */
public class RecorderException extends Exception {
    public RecorderException(String s) {
        super(s);
    }
}
