package app.callback;

import cn.jzvd.JZUserAction;

/**
 * Adds codes 101 to 103 to those inherited from JZUserAction.
 */
public interface StatusCodes extends JZUserAction {
    int STATUS_101 = 101;
    int STATUS_102 = 102;
    int STATUS_103 = 103;
}
