package app.common2;

import java.util.Locale;

/**
 * Byte counts as text for the download notification, e.g. "1.5MB"; an unknown total (0 or less)
 * shows as "--".
 */
public final class SizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private SizeFormatter() {
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return Math.max(bytes, 0) + UNITS[0];
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ENGLISH, "%.1f%s", value, UNITS[unit]);
    }

    public static String formatTotalSize(long bytes) {
        return bytes <= 0 ? "--" : formatSize(bytes);
    }
}
