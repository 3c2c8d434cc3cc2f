/*
 * Fallback handler that answers every request with the same fixed response string.
 */
package com.syririx.xweb.jsbridge;

public class DefaultHandler implements BridgeHandler
{
  public String TAG = "DefaultHandler";

  public void handler(String data, CallBackFunction function) {
    // A null callback means no reply is sent.
    if (function != null) {
      function.onCallBack("DefaultHandler response data");
    }
  }
}
