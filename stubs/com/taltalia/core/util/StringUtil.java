// Stands in for the maker's SDK string helper: text made safe as a file name.
package com.taltalia.core.util;

public final class StringUtil {

    private StringUtil() {
    }

    /** Characters no file system takes (\ / : * ? " < > | and controls) become "_"; null gives "". */
    public static String toFileName(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }
}
