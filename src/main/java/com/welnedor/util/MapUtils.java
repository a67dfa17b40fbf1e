/*
 * Two static checks that treat a null map the same as an empty one; isNotEmpty is the negation of
 * isEmpty.
 */
package com.welnedor.util;

import java.util.Map;

/**
 * Null-safe emptiness checks for maps.
 */
public final class MapUtils {

    private MapUtils() {
    }

    /**
     * True for null or a map with no entries.
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * True only for a non-null map with at least one entry.
     */
    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }
}
