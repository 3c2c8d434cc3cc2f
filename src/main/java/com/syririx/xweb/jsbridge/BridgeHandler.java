/*
 * Contract for handling bridge data and replying through the supplied CallBackFunction.
 */
package com.syririx.xweb.jsbridge;

public abstract interface BridgeHandler
{
  public abstract void handler(String data, CallBackFunction function);
}
