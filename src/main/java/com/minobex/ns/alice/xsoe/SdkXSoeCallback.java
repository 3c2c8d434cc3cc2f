/*
 * No-op success and error; subclasses override only what they need.
 */
package com.minobex.ns.alice.xsoe;

public abstract class SdkXSoeCallback {

    public void success(String data) {

    }

    public void error(SdkXSoeError errorcode) {

    }
}
