/*
 * Reads /proc/meminfo line by line and sums the values of the requested keys.
 */
package com.galvono.doboost.logic.processengine.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 系统内存信息,读自 /proc/meminfo
 */
public class ProcessInfoHelper {

    public static long getTotalMemoryByte() {
        return readMemInfo("MemTotal:");
    }

    public static long getAvailableMemoryByte() {
        // Available memory counts free memory plus buffers and page cache, since the system can
        // reclaim those.
        return readMemInfo("MemFree:", "Buffers:", "Cached:");
    }

    // Sums the named lines' values (kB) and returns bytes.
    private static long readMemInfo(String... keys) {
        long kb = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // For example, "MemTotal:  3882436 kB" splits into MemTotal:, 3882436 and kB, so
                // parts[1] is the kB figure.
                String[] parts = line.split("\\s+");
                for (String key : keys) {
                    if (parts[0].equals(key)) {
                        kb += Long.parseLong(parts[1]);
                    }
                }
            }
        } catch (IOException e) {
            // On a read failure the kB summed so far is still returned; that is 0 if the file
            // could not be opened.
            e.printStackTrace();
        }
        return kb * 1024;
    }
}
