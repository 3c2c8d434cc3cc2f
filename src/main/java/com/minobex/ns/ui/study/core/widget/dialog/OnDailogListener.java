/*
 * Callback that receives the Dialog it was fired from.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.app.Dialog;

public interface OnDailogListener {
	void callback(Dialog dialog);
}
