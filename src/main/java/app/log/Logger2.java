package app.log;

import android.os.Build;
import android.util.Log;

/**
 * @Description: Logger helper 记录日志util
 */
public final class Logger2 {
    public static void error(String tag, String msg, Throwable t) {
        tag = makeTag(tag);
        if (Log.isLoggable(tag, Log.ERROR))
            Log.e(tag, msg, t);
    }
    /**
     * Like info and debug, only the loggability of the tag is checked; nothing is written.
     */
    public static void warn(String tag, String format, Object arg1) {
        tag = makeTag(tag);
        if (Log.isLoggable(tag, Log.WARN)) {
        }
    }
    public static void info(String tag, String format, Object arg1) {
        tag = makeTag(tag);
        if (Log.isLoggable(tag, Log.INFO)) {
        }
    }
    /**
     * Checks whether debug logging is enabled for the tag; the message is not logged.
     * @param tag the log tag
     * @param format the format string
     * @param arg1 the format argument
     */
    public static void debug(String tag, String format, Object arg1) {
        tag = makeTag(tag);
        if (Log.isLoggable(tag, Log.DEBUG)) {
        }
    }

    /**
     * Checks whether debug logging is enabled for the tag; the message is not logged.
     * @param tag the log tag
     * @param format the format string
     * @param args the format arguments
     */
    public static void debugArgs(String tag, String format, Object... args) {
        tag = makeTag(tag);
        if (Log.isLoggable(tag, Log.DEBUG)) {
        }
    }

    /**
     * Every tag gets the "TRuntime." prefix; below API 24 it is also cut to 23 characters, e.g. a
     * 20-character tag becomes 9 + 14 characters.
     */
    public static String makeTag(String tag) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return concatTag("TRuntime.", tag);
        }
        return "TRuntime." + tag;
    }

    // API level 24 之前 tag 不能超过 23 个字符
    public static String concatTag(String prefix, String postfix) {
        String concatTag = prefix + postfix;
        // Truncation keeps the first 23 characters, so two long tags sharing that prefix log under
        // the same tag.
        if (concatTag.length() > 23) {
            return concatTag.substring(0, 23);
        }
        return concatTag;
    }
}
