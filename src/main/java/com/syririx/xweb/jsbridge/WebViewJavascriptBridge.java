/*
 * Sends string data over the bridge, optionally with a response callback.
 */
package com.syririx.xweb.jsbridge;

public abstract interface WebViewJavascriptBridge
{
  public abstract void send(String data);

  public abstract void send(String data, CallBackFunction responseCallback);
}
