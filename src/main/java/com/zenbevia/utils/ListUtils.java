/*
 * Null-tolerant helpers for collections and arrays.
 */
package com.zenbevia.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** The last element, or null for an empty list. */
    public static <T> T getLastElement(List<T> list) {
        // A null stored as the last element also gives null.
        return isEmpty(list) ? null : list.get(list.size() - 1);
    }

    public static <T> List<T> getList(T[] array) {
        // Copies into a new ArrayList, so unlike Arrays.asList the result can grow and shrink.
        return array == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(array));
    }
}
