/*
 * Stands in for the kotlin-stdlib internal that the merged lambda SwitchedProvider names (CharDirectionality.a: the
 * lazy initializer of the directionality-by-value map), which the library does not expose.
 */
package com.jd.xbridge;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.CharDirectionality;

public final class CharDirectionalityMap {

    private CharDirectionalityMap() {
    }

    /** Each directionality by its value. */
    public static Map<Integer, CharDirectionality> a() {
        Map<Integer, CharDirectionality> map = new LinkedHashMap<>();
        for (CharDirectionality d : CharDirectionality.values()) {
            map.put(d.getValue(), d);
        }
        return map;
    }
}
