package com.norvivel.core.widget.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
