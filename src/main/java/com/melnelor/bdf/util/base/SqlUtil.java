package com.melnelor.bdf.util.base;

public final class SqlUtil {

    private SqlUtil() {
    }

    /**
     * Escapes the escape character and the LIKE wildcards % and _ with a backslash, so they match
     * only themselves.
     */
    public static String escapeParam(String param) {
        // The backslash must be replaced first, or the backslashes added for % and _ would be
        // doubled. a%_b becomes a\%\_b. The LIKE must declare backslash as its escape character.
        return param.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }
}
