package lib.common.base.util;

import com.syririx.xplayer.utils.LogPlayer;
import com.syririx.xplayer.views.XPlayer;

/**
 * The player screens' debug log, written through the player library's log.
 */
public class LogUtils {
    public static void log(String msg) {
        LogPlayer.i(XPlayer.TAG, msg);
    }

    public static void logState(int state) {
        log("state " + state);
    }
}
