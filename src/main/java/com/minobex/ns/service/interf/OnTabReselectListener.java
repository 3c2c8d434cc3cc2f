/*
 * Single no-argument callback, onTabReselect, for implementers to react to.
 */
package com.minobex.ns.service.interf;

public interface OnTabReselectListener {

    void onTabReselect();
}
