package com.minobex.ns.ui.study.core.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The tip shown when the study screen asks the user to turn the device.
 */
public class OritionSwitchDialog extends AlertDialog {
    public OritionSwitchDialog(Context context) {
        super(context);
        setMessage("请旋转设备以切换横竖屏");
        setCanceledOnTouchOutside(true);
    }
}
