package com.melnelor.bdf.util.base;

import com.alibaba.fastjson2.JSON;

public final class JsonUtil {

    private JsonUtil() {
    }

    /**
     * True when the text is a well-formed JSON array.
     */
    public static boolean isArray(String text) {
        // An object, a plain value or broken text all give false.
        return JSON.isValidArray(text);
    }
}
