package com.norvivel.core.utils;

/** Told when ImageUtils.saveImage has written the picture. */
public interface SaveImageCallback {
    void callback();
}
