/*
 * Static null-tolerant helpers, so callers need no separate null check before asking whether a
 * collection has elements.
 */
package com.welnedor.util;

import java.util.Collection;

/**
 * Null-safe emptiness checks for collections.
 */
public final class CollectionUtils {

    /**
     * Private so the class is never instantiated.
     */
    private CollectionUtils() {
    }

    /**
     * True for null or a collection with no elements.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * True only for a non-null collection with at least one element.
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
