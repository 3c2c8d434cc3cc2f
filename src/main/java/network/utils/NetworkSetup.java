package network.utils;

import network.settings.NetworkConfig;

/**
 * Process settings of the network layer: whether requests are logged (LogInterceptor).
 */
public class NetworkSetup {
    private static volatile boolean debugMode;

    public static void init() {
        debugMode = NetworkConfig.DEBUG_ENABLED;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
