/*
 * Compile-time constants for this module: identifiers, a release build type, an empty string, a
 * 10000 ms timeout, a version name and debugging switched off.
 */
package lame.settings;

public final class LameConfig {

    public static final String MODULE_ID = "cn.alnora.lame";
    @Deprecated public static final String MODULE_ID_LEGACY = "cn.alnora.lame";


    public static final String BUILD_TYPE = "release";
    public static final String EMPTY_VALUE = "";

    public static final int TIMEOUT_MILLIS = 10000;
    public static final String VERSION_NAME = "0.0.2";
    public static final boolean DEBUG_ENABLED = false;

}
