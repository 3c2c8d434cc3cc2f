package com.minobex.ns.ui.study.core.widget.anchor.view;

/**
 * Decides how an anchor view reacts to touch.
 */
public enum AnchorIvOperationMode{
    CLICK,//点读模式
    MARK,//标记、书写模式
    SHOW,//仅显示，不进行相关交互（如点击）
}
