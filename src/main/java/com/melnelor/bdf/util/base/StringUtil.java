package com.melnelor.bdf.util.base;

import java.util.Objects;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * True for null, the empty text and white space alone.
     */
    public static boolean isBlank(String text) {
        return text == null || text.isBlank();
    }

    /**
     * Unlike isBlank, white space counts as text here: " " is not empty.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Null-safe: two nulls are equal.
     */
    public static boolean equals(String first, String second) {
        return Objects.equals(first, second);
    }
}
