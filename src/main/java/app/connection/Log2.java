package app.connection;

import android.util.Log;

/**
 * WhisperLink's logging and metrics facade: every message goes to the Logger set with setLogger
 * (the platform's WhisperLinkLogger), or to android.util.Log before one is set. Metrics go to the
 * logger's recordMetric; perf markers are logged as debug lines.
 */
public final class Log2 {
    public static final String CACHE_CLIENT_FAILURE = "CACHE_CLIENT_FAILURE_";
    public static boolean debugEnabled = false;
    private static volatile Logger logger;

    private Log2() {
    }

    public interface Logger {
        void error(String message, String senderContext, Throwable t);

        void info(String message, String senderContext, Throwable t);

        void warn(String message, String senderContext, Throwable t);

        void debug(String message, String senderContext, Throwable t);

        Metrics.MetricsContext getEventSink();

        void recordMetric(Metrics.MetricsContext context, String metricName, Metrics.MetricType type, double value);

        void recordEvent(String eventName, String source, String detail, Metrics.EventType type);
    }

    public static final class Metrics {
        public enum MetricType {
            COUNTER, START_TIMER, STOP_TIMER, REMOVE_TIMER, RECORD
        }

        public enum EventType {
            INFO, ERROR
        }

        /** The metrics of one operation, collected until a RECORD. */
        public static class MetricsContext {
            public final java.util.Map<String, Double> values = new java.util.HashMap<>();
        }
    }

    public static final class Perf {
        public enum Phase {
            START, END
        }
    }

    public static void setLogger(Logger l) {
        logger = l;
    }

    private static void log(int level, String tag, String message, Throwable t) {
        Logger l = logger;
        if (l != null) {
            if (level == Log.ERROR) {
                l.error(message, tag, t);
            } else if (level == Log.WARN) {
                l.warn(message, tag, t);
            } else if (level == Log.INFO) {
                l.info(message, tag, t);
            } else {
                l.debug(message, tag, t);
            }
        } else if (level >= Log.INFO || debugEnabled) {
            Log.println(level, tag, t == null ? String.valueOf(message) : message + '\n' + Log.getStackTraceString(t));
        }
    }

    public static void verbose(String tag, String message) {
        log(Log.VERBOSE, tag, message, null);
    }

    public static void debug(String tag, String message) {
        log(Log.DEBUG, tag, message, null);
    }

    public static void info(String tag, String message) {
        log(Log.INFO, tag, message, null);
    }

    public static void notice(String tag, String message) {
        log(Log.INFO, tag, message, null);
    }

    public static void infoWithException(String tag, String message, Throwable t) {
        log(Log.INFO, tag, message, t);
    }

    public static void warn(String tag, String message) {
        log(Log.WARN, tag, message, null);
    }

    public static void warn(String tag, String message, Throwable t) {
        log(Log.WARN, tag, message, t);
    }

    public static void warning(String tag, String message) {
        log(Log.WARN, tag, message, null);
    }

    public static void warning(String tag, String message, Throwable t) {
        log(Log.WARN, tag, message, t);
    }

    public static void warningWithException(String tag, String message, Throwable t) {
        log(Log.WARN, tag, message, t);
    }

    public static void warningWithCause(String tag, String message, Throwable t) {
        log(Log.WARN, tag, message, t);
    }

    public static void error(String tag, String message) {
        log(Log.ERROR, tag, message, null);
    }

    public static void error(String tag, String message, Throwable t) {
        log(Log.ERROR, tag, message, t);
    }

    public static void errorWithException(String tag, String message, Throwable t) {
        log(Log.ERROR, tag, message, t);
    }

    public static void errorWithCause(String tag, String message, Throwable t) {
        log(Log.ERROR, tag, message, t);
    }

    public static void exception(String tag, String message, Throwable t) {
        log(Log.ERROR, tag, message, t);
    }

    public static void logError(String tag, String message, Throwable t) {
        log(Log.ERROR, tag, message, t);
    }

    public static void perf(String tag, String name, String detail, Perf.Phase phase) {
        log(Log.DEBUG, tag, detail + ": " + name + " " + phase, null);
    }

    public static void perfLog(String tag, String name, String detail, Perf.Phase phase) {
        perf(tag, name, detail, phase);
    }

    public static Metrics.MetricsContext newMetricsContext() {
        Logger l = logger;
        Metrics.MetricsContext sink = l == null ? null : l.getEventSink();
        return sink != null ? sink : new Metrics.MetricsContext();
    }

    public static Metrics.MetricsContext createMetricsContext() {
        return newMetricsContext();
    }

    public static void metric(Metrics.MetricsContext context, String name, Metrics.MetricType type, double value) {
        Logger l = logger;
        if (l != null) {
            l.recordMetric(context, name, type, value);
        }
    }

    public static void logMetric(Metrics.MetricsContext context, String name, Metrics.MetricType type, double value) {
        metric(context, name, type, value);
    }

    public static void recordMetric(Metrics.MetricsContext context, String name, Metrics.MetricType type, double value) {
        metric(context, name, type, value);
    }
}
