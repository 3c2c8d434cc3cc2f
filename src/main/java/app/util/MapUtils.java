/*
 * Builds HashMaps either from an existing map or from a "#"-separated key list paired by position
 * with varargs values. buildJson serializes the latter with fastjson.
 */
package app.util;

import com.alibaba.fastjson.JSON;
import com.syririx.xutilslib.Judge;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MapUtils {
    /**
     * Shallow copy: keys and values are shared with the source map, and a null map throws
     * NullPointerException.
     */
    public static Map<String, Object> copyMap(Map<String, Object> map) {
        HashMap<String, Object> newMap = new HashMap<>();
        Set<Map.Entry<String, Object>> sets = map.entrySet();
        for (Map.Entry<String, Object> entry : sets) {
            String key = entry.getKey();
            Object value = entry.getValue();
            newMap.put(key, value);
        }
        return newMap;
    }

    public static HashMap<String, Object> buildMap(String keys, Object... value) {
        HashMap<String, Object> mHashMap = new HashMap();
        if (!Judge.isEmpty(keys)) {
            // Keys pair with values by position: keys "id#name" with "5", "x" give {id=5, name=x}.
            // Extra values are ignored, and fewer values than keys throws
            // ArrayIndexOutOfBoundsException. Values Judge.isEmpty treats as empty are stored as
            // "". An empty key string or empty values yields an empty map.
            String[] keyS = keys.split("#");
            if (!Judge.isEmpty(value)) {
                for (int i = 0; i < keyS.length; i++) {
                    if (!Judge.isEmpty(value[i])) {
                        mHashMap.put(keyS[i], value[i]);
                    } else {
                        mHashMap.put(keyS[i], "");
                    }
                }
            }
        }

        return mHashMap;
    }


    public static String buildJson(String keys, Object... value) {
        return JSON.toJSONString(buildMap(keys, value));
    }

    public static HashMap<String, String> buildStringMap(String keys, Object... value) {
        HashMap<String, String> mHashMap = new HashMap();
        if (!Judge.isEmpty(keys)) {
            // Same pairing rules as buildMap, with every kept value converted by toString.
            String[] keyS = keys.split("#");
            if (!Judge.isEmpty(value)) {
                for (int i = 0; i < keyS.length; i++) {
                    if (!Judge.isEmpty(value[i])) {
                        mHashMap.put(keyS[i], value[i].toString());
                    } else {
                        mHashMap.put(keyS[i], "");
                    }
                }
            }
        }

        return mHashMap;
    }

}
