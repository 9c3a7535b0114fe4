/*
 * Static logging facade that forwards to whatever Printer install obtained from a PrinterProvider.
 * Each level method passes a fixed number: trace 1, verbose 2, debug 3, info 4, and 5 for both
 * error forms. Until install has run, every call instead writes to Logcat at error level, prefixed
 * with "PLog not init" and formatted with format.
 */
package app.util;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public class PLog {
    /**
     * Null until install runs; each later install replaces it rather than adding to it.
     */
    public static Printer printer;
    private static final String TAG = "PLog";

    public PLog() {
    }

    public static void info(String tag, String log, Object... args) {
        if(printer == null) {
            Log.e(TAG, "PLog not init " + format(log, args));
        } else {
            printer.print(4, tag, log, null, args);
        }
    }

    public static void verbose(String tag, String log, Object... args) {
        if(printer == null) {
            Log.e(TAG, "PLog not init " + format(log, args));
        } else {
            printer.print(2, tag, log, null, args);
        }
    }

    public static void error(String tag, String log, Object... args) {
        if(printer == null) {
            Log.e(TAG, "PLog not init " + format(log, args));
        } else {
            printer.print(5, tag, log, null, args);
        }
    }

    public static void errorWithThrowable(String tag, String log, Throwable throwable, Object... args) {
        if(printer == null) {
            // The fallback path logs only the formatted message; the throwable is not written.
            Log.e(TAG, "PLog not init " + format(log, args));
        } else {
            printer.print(5, tag, log, throwable, args);
        }
    }

    public static void debug(String tag, String log, Object... args) {
        if(printer == null) {
            Log.e(TAG, "PLog not init " + format(log, args));
        } else {
            printer.print(3, tag, log, null, args);
        }
    }

    public static void trace(String tag, String log, Object... args) {
        if(printer == null) {
            Log.e(TAG, "PLog not init " + format(log, args));
        } else {
            printer.print(1, tag, log, null, args);
        }
    }

    /** Short forms the Kotlin callers use: d = debug, e = error, v = verbose, log = info. */
    public static void d(String tag, String log, Object... args) {
        debug(tag, log, args);
    }

    public static void e(String tag, String log, Object... args) {
        error(tag, log, args);
    }

    public static void v(String tag, String log, Object... args) {
        verbose(tag, log, args);
    }

    public static void log(String tag, String log, Object... args) {
        info(tag, log, args);
    }

    public static String format(String msg, Object... args) {
        // With null or no arguments the message is returned as is, so a stray % does no harm;
        // otherwise String.format ignores surplus arguments but throws on a missing one.
        return args != null && args.length != 0?String.format(Locale.ENGLISH, msg, args):msg;
    }

    public static void install(PLog.PrinterProvider provider) {
        // Calls provider.init once and keeps the returned printer for all later calls.
        printer = provider.init();
    }

    public interface PrinterProvider {
        PLog.Printer init();
    }

    public interface Printer {
        void print(int level, @NonNull String tag, @NonNull String msg, @Nullable Throwable throwable, Object... args);
    }
}
