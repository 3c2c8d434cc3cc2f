/*
 * Generates upper-case random UUID strings, either fresh on every call or once per install by
 * saving the first one in the component preferences.
 */
package cn.alnora.soe.utils;

import android.text.TextUtils;

import java.util.UUID;

public class SOEUUIDUtil {

    public static final String LOCAL_UUID = "soe_local_uuid";

    public static String generate() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString().toUpperCase();
    }

    /**
     * Generates and saves a UUID when the stored value is missing or empty; later calls return the
     * saved one until the cache is cleared.
     */
    public static String getLocalUUID() {
        String uuid = SOESharePCach.loadStringCach(LOCAL_UUID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = generate();
            SOESharePCach.saveStringCach(LOCAL_UUID, uuid);
        }
        return uuid;
    }

    /**
     * 返回一个新的UUID
     *
     * @return uuid
     */
    public static String getTempUUID() {
        return generate();
    }
}
