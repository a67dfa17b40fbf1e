/*
 * Keeps a forward and a reverse HashMap in step so a pair can be looked up from either side, and
 * add writes to both.
 */
package com.welnedor.util;

import java.util.HashMap;

public class SmartHashMap<T1, T2> {
    public HashMap<T1, T2> keyValue;
    public HashMap<T2, T1> valueKey;

    public SmartHashMap() {
        keyValue = new HashMap<T1, T2>();
        valueKey = new HashMap<T2, T1>();
    }

    /**
     * Re-adding a key with a new value leaves the old value's reverse entry still pointing at that
     * key.
     */
    public void add(T1 key, T2 value) {
        keyValue.put(key, value);
        valueKey.put(value, key);
    }

    public T2 getValue(T1 key) {
        return keyValue.get(key);
    }

    public T1 getKey(T2 value) {
        return valueKey.get(value);
    }

    public boolean contains(T2 value) {
        return keyValue.containsValue(value);
    }

    public HashMap<T1, T2> getOriginalMap() {
        return keyValue;
    }

    public HashMap<T2, T1> getReverseMap() {
        return valueKey;
    }
}
