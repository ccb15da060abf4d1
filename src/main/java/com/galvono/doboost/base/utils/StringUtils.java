/*
 * Formats byte counts for display.
 */
package com.galvono.doboost.base.utils;

import java.util.Locale;

/**
 * Text helpers.
 */
public class StringUtils {

    /**
     * Bytes in the largest of KB, MB and GB that keeps the number at 1 or more, one decimal.
     */
    public static String returnChangeUnitMemorySize(long bytes) {
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // For example, 5,242,880 bytes is 5120.0 KB; one division gives 5.0, so the result is
        // "5.0MB". GB is the last unit, so larger sizes stay in GB.
        while (unit < units.length - 1 && size >= 1024) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", size, units[unit]);
    }
}
