/*
 * Static front for crash reporting that fans each call out to two optional sinks: a CrashReporter,
 * which defaults to FirebaseReporter, and a LogWriter, which is null until assigned. init and
 * logBreadcrumb are static, while leveled logging, events and exceptions go through INSTANCE. init
 * should run first, because the default reporter drops everything until its own init has finished.
 */
package logging.crash;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.util.PLog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Logger2 {
    public static LogWriter writer;
    public static final Logger2 INSTANCE = new Logger2();
    public static CrashReporter reporter = new FirebaseReporter();

    private Logger2() {
    }

    /**
     * Initializes the reporter before the writer; either may be null and is then skipped.
     */
    public static final void init() {
        if (reporter != null) {
            reporter.init();
        }
        if (writer != null) {
            writer.init();
        }

        PLog.verbose("CrashUtils", "init CrashUtils");
    }

    /**
     * A null message is dropped; any other message goes unchanged to both sinks.
     */
    public static final void logBreadcrumb(@Nullable String msg) {
        if (msg == null) {
            return;
        }
        if (reporter != null) {
            reporter.log2(msg);
        }
        if (writer != null) {
            writer.log(msg);
        }
    }

    /**
     * VERBOSE and DEBUG return at once, so neither sink sees them. A null tag becomes "nullTag",
     * and an empty message is dropped.
     */
    public final void logMessage(int level, String tag, String msg) {

        switch (level) {
        case Log.VERBOSE:
        case Log.DEBUG:
            return;
        default:
        }

        if (tag == null) {
            tag = "nullTag";
        }
        if (msg == null || msg.length() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Example: WARN with tag "net" and message "timeout" calls writer.warn("net", "timeout")
        // and sends "W/net: timeout" to the reporter. An unknown level gets no prefix and no
        // writer call, but the reporter still receives "net: timeout".
        switch (level) {
        case Log.VERBOSE:
            sb.append("V/");
            if (writer != null) {
                writer.verbose(tag, msg);
            }
            break;
        case Log.DEBUG:
            sb.append("D/");
            if (writer != null) {
                writer.debug(tag, msg);
            }
            break;
        case Log.INFO:
            sb.append("I/");
            if (writer != null) {
                writer.info(tag, msg);
            }
            break;
        case Log.WARN:
            sb.append("W/");
            if (writer != null) {
                writer.warn(tag, msg);
            }
            break;

        // ASSERT shares the writer's error channel but keeps its own "A/" prefix.
        case Log.ASSERT:
            sb.append("A/");
            if (writer != null) {
                writer.error(tag, msg);
            }
            break;
        case Log.ERROR:
            sb.append("E/");
            if (writer != null) {
                writer.error(tag, msg);
            }
            break;
        }

        sb.append(tag);
        sb.append(": ");
        sb.append(msg);

        if (reporter != null) {
            String msgBreadcrumb = sb.toString();

            reporter.log2(msgBreadcrumb);
        }
    }

    /**
     * Events go to the reporter only; LogWriter has no event method.
     */
    public final void logEvent(@NotNull Context context, @NotNull String eventName, @Nullable Bundle params) {
        if (reporter != null) {
            reporter.logEvent(context, eventName, params);
        }
    }

    /**
     * A null throwable is ignored; otherwise both sinks record it.
     */
    public final void recordException(@Nullable Throwable e) {
        if (e == null) {
            return;
        }
        if (reporter != null) {
            reporter.recordException2(e);
        }
        if (writer != null) {
            writer.recordException(e);
        }
    }

}
