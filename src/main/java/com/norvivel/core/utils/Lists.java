package com.norvivel.core.utils;

import java.util.ArrayList;

public class Lists {
    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }
}
