/*
 * Callback that receives a piece of test log text together with its channel.
 */
package com.alnora.unitest.callback;

public interface UniTestOutputHandler {
    void handleTestLog(String channel, String log);
}
