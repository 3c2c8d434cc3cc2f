/*
 * Compile-time constants for the network module: identifiers, a release build type, an empty
 * string, a 10000 ms timeout, a version name and debugging switched off.
 */
package network.settings;

public final class NetworkConfig {

    public static final String MODULE_ID = "cn.alnora.network";
    @Deprecated public static final String MODULE_ID_LEGACY = "cn.alnora.network";


    public static final String BUILD_TYPE = "release";
    public static final String EMPTY_VALUE = "";

    public static final int TIMEOUT_MILLIS = 10000;
    public static final String VERSION_NAME = "0.2.4";
    public static final boolean DEBUG_ENABLED = false;

}
