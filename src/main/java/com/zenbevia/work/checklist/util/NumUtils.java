package com.zenbevia.work.checklist.util;

public class NumUtils {

    /** True when value is one of nums. */
    public static boolean isInNums(Integer value, Integer... nums) {
        if (value == null || nums == null) return false;
        for (Integer n : nums) {
            if (value.equals(n)) return true;
        }
        return false;
    }
}
