/*
 * Blank checks in which null, empty and whitespace-only strings all count as empty; the varargs
 * form is true if any argument is empty, and false when given no arguments.
 */
package com.weltetor.sdk.common.utils;

public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * 任意一个为空即为空
     */
    public static boolean isEmpty(String... values) {
        for (String value : values) {
            if (isEmpty(value)) {
                return true;
            }
        }
        return false;
    }
}
