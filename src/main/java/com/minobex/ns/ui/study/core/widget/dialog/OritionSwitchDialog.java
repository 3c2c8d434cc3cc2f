package com.minobex.ns.ui.study.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * The tip that turning the device switches between one page and two pages side by side; a tap
 * closes it.
 */
public class OritionSwitchDialog extends Dialog {
    public OritionSwitchDialog(Context context) {
        super(context);
        TextView tip = new TextView(context);
        tip.setPadding(40, 40, 40, 40);
        tip.setText("横屏显示两页，竖屏显示一页");
        tip.setOnClickListener(v -> dismiss());
        setContentView(tip);
    }
}
