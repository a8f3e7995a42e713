package com.elritix.business.util;

import java.util.Collection;

public class CollectionUtils {
    /** True for a null or empty collection. */
    public static boolean emptyCollection(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
