/*
 * Produces random UUID strings for use as identifiers.
 */
package engine.util;

import java.util.UUID;

/**
 * 生成UUID的处理
 */
public class UuidGenerator {

    /**
     * 本地UUID的Key
     */
    public static final String LOCAL_UUID_KEY = "engine_local_uuid";

    /**
     * 生成新的 UUID
     */
    public static String newUuid() {
        // A random version-4 UUID in the 36-character hyphenated form, forced to lower case.
        return UUID.randomUUID().toString().toLowerCase();
    }
}
