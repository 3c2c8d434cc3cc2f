package com.norvivel.core.utils;

import java.util.LinkedHashMap;

public class Maps {
    public static <K, V> LinkedHashMap<K, V> newLinkedHashMap() {
        return new LinkedHashMap<>();
    }
}
