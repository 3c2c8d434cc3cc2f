/*
 * Callback interface that hands back one result as a plain Object.
 */
package com.minobex.ns.service.interf;

public interface ICallbackResult {
    void OnBackResult(Object result);
}
