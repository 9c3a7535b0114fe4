/*
 * Static logging facade that holds its LogSink through a WeakReference, so the logger does not
 * keep the sink alive. Each log call looks up the sink again at call time. Only errors and
 * exceptions fall back to Logcat when no sink is set or it has been collected; warnings, info and
 * trace are dropped in that case.
 */
package device;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;

import player.listener.LogSink;

/**
 * Static logging facade that forwards to a weakly held {@link LogSink}.
 * Errors and exceptions fall back to Logcat when no sink is set.
 */
@SuppressWarnings("ALL")
public final class Logger2 {
    /**
     * Null until setLogger receives a non-null sink. It is public, so it can also be changed
     * without going through setLogger.
     */
    public static WeakReference<LogSink> logger;

    /**
     * Clears any old reference first, so passing null leaves no sink set.
     */
    public static void setLogger(LogSink logger) {
        if (Logger2.logger != null) {
            Logger2.logger.clear();
            Logger2.logger = null;
        }

        if (logger != null) {
            Logger2.logger = new WeakReference<>(logger);
        }
    }

    public static LogSink getLogger() {
        return Logger2.logger != null ? Logger2.logger.get() : null;
    }

    public static void logException(String tag, Throwable ex) {
        LogSink sink = Logger2.getLogger();
        if (sink != null) {
            sink.logException(tag, ex);
        } else {
            Log.e(tag, stackTraceToString(ex));
        }
    }

    public static void logError(String tag, String msg) {
        LogSink sink = Logger2.getLogger();
        if (sink != null) {
            // With a sink present, error messages are passed to the sink's debug method.
            sink.logDebug(tag, msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void logWarning(String tag, String msg) {
        LogSink sink = Logger2.getLogger();
        if (sink != null) {
            sink.logWarning(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        LogSink sink = Logger2.getLogger();
        if (sink != null) {
            sink.logInfo(tag, msg);
        }
    }

    public static void logTrace(String tag, String msg) {
        LogSink sink = Logger2.getLogger();
        if (sink != null) {
            sink.logTrace(tag, msg);
        }
    }

    /**
     * Convert exception to 'stack-trace' string
     *
     * @param e exception
     * @return string
     */
    public static String stackTraceToString(Throwable e) {
        // Prints the full trace, including causes, into an in-memory writer and returns it as one
        // string.
        StringWriter errorsWriter = new StringWriter();
        PrintWriter pw = new PrintWriter(errorsWriter, true);
        e.printStackTrace(pw);
        pw.flush();
        errorsWriter.flush();
        return errorsWriter.toString();
    }
}
