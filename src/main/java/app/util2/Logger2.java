/*
 * Sends log messages to an optional LogSink held only through a WeakReference. Each level is
 * routed to a fixed sink method. Only errors fall back to Android's Log when no sink is set or the
 * sink has been collected; the other levels are silently dropped.
 */
package app.util2;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;

import player.listener.LogSink;

public class Logger2 {

    /**
     * Weak, so a sink that nobody else references can be collected, after which getLogSink returns
     * null.
     */
    public static WeakReference<LogSink> logSink;

    public static void logDebug(String tag, String message) {

        LogSink sink = getLogSink();

        if (sink == null)
            return;

        // Debug messages go to the sink's logTrace method.
        sink.logTrace(tag, message);
    }

    public static void logError(String tag, String message) {

        LogSink sink = getLogSink();

        if (sink != null) {

            // Error messages go to the sink's logDebug method.
            sink.logDebug(tag, message);
        } else {

            // Concatenating with "" turns a null message into the text "null" for Log.e.
            Log.e(tag, "" + message);
        }
    }

    public static LogSink getLogSink() {

        return logSink != null ? logSink.get() : null;
    }

    public static void logInfo(String tag, String message) {

        LogSink sink = getLogSink();

        if (sink == null)
            return;

        sink.logInfo(tag, message);
    }

    public static String stackTraceToString(Throwable throwable) {

        StringWriter sw = new StringWriter();

        PrintWriter pw = new PrintWriter(sw, true);

        throwable.printStackTrace(pw);

        pw.flush();

        sw.flush();

        return sw.toString();
    }

    public static void logWarning(String tag, String message) {

        LogSink sink = getLogSink();

        if (sink == null)
            return;

        sink.logWarning(tag, message);
    }

    public static void setLogSink(LogSink sink) {

        // The old reference is cleared first; passing null leaves no sink.
        if (logSink != null) {

            logSink.clear();

            logSink = null;
        }

        if (sink != null)
            logSink = new WeakReference<>(sink);
    }
}
