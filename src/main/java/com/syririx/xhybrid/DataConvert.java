/*
 * Turns a fastjson object into a Bundle of string values; empty input gives an empty Bundle.
 */
package com.syririx.xhybrid;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.syririx.xutilslib.Judge;

import java.util.Map;

public class DataConvert {

    public static Bundle JsonParseBundle(JSONObject object) {
        Bundle bundle = new Bundle();
        if (Judge.isEmpty(object)) {
            return bundle;
        }

        for (Map.Entry<String, Object> entry : object.entrySet()) {
            // Values become toString text, so numbers and nested objects arrive as strings, while
            // null values stay null.
            bundle.putString(entry.getKey().toString(), entry.getValue() == null ? null : entry.getValue().toString());
        }

        return bundle;
    }
}
