package com.minobex.ns.utils;

/**
 * The channel the SDK runs for (the host app's, e.g. XINBIAOZHUNAPP or TONGBUXUE): screens and
 * features differ by channel.
 */
public class ChannelUtils {
    public static String CHANNEL = "";

    public static String getCHANNEL() {
        return CHANNEL;
    }

    public static String getChanel() {
        return CHANNEL;
    }

    public static void setCHANNEL(String channel) {
        CHANNEL = channel == null ? "" : channel;
    }
}
