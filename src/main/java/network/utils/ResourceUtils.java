package network.utils;

import android.content.Context;

/**
 * The network layer's access to the app's strings (error messages); init runs in NetworkClient.
 */
public class ResourceUtils {

    public static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }
}
