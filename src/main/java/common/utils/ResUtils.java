package common.utils;

import com.blankj.utilcode.util.Utils;

/**
 * The app's resources, for code without a Context at hand.
 */
public class ResUtils {

    public static String getString(int id) {
        return Utils.getApp().getString(id);
    }
}
