/*
 * Single callback receiving a string response sent back over the bridge.
 */
package com.syririx.xweb.jsbridge;

public abstract interface CallBackFunction
{
  public abstract void onCallBack(String data);
}
