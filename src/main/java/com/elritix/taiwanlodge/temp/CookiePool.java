package com.elritix.taiwanlodge.temp;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory flags passed between screens (for example "came from the home page's offer").
 */
public class CookiePool {

    private static final Map<String, Boolean> POOL = new HashMap<>();

    public static synchronized void insert(String key, boolean value) {
        POOL.put(key, value);
    }

    /** The flag, false when never set. */
    public static synchronized boolean getValue(String key) {
        Boolean v = POOL.get(key);
        return v != null && v;
    }
}
