/*
 * Listener that receives typed Editable text on send, plus flag-button clicks.
 */
package com.minobex.ns.service.interf;

import android.text.Editable;

public interface OnSendClickListener {
    void onClickSendButton(Editable string);

    void onClickFlagButton();
}
