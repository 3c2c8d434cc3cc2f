package com.norvivel.core.jzvd;

import cn.jzvd.JZUserAction;

/**
 *  Standard video player events
 */

public interface JZUserActionStd extends JZUserAction {

    /**
     * Codes 101 to 103 extend the JZUserAction events and must not collide with its values.
     */
    int ON_CLICK_START_THUMB = 101;//Click the play button on the thumb

    int ON_CLICK_BLANK = 102;//Click in the blank area

    int ON_CLICK_START_WIFIDIALOG = 103;
}
