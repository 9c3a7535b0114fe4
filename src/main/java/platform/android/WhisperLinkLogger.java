/*
 * Routes Log2 output to android.util.Log under one fixed tag, writing each entry as the message, a
 * dash and the sender context. Debug lines are dropped unless the app is debuggable or Log2
 * debugging is on, and metrics and events are discarded.
 */
package platform.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import app.connection.Log2;

public class WhisperLinkLogger implements Log2.Logger {
    private static final String TAG = "WhisperLink";
    public final boolean debuggable;

    public WhisperLinkLogger(Context context) {
        ApplicationInfo app = context.getApplicationInfo();
        // Reads the FLAG_DEBUGGABLE bit of the application flags once, at construction.
        debuggable = (app.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void error(String message, String senderContext, Throwable t) {
        // For example, message "Started" and context "Host" give "Started - Host".
        Log.e(TAG, String.format("%s - %s", message, senderContext), t);
    }

    @Override
    public void info(String message, String senderContext, Throwable t) {
        Log.i(TAG, String.format("%s - %s", message, senderContext), t);
    }

    @Override
    public void warn(String message, String senderContext, Throwable t) {
        Log.w(TAG, String.format("%s - %s", message, senderContext), t);
    }

    @Override
    public void debug(String message, String senderContext, Throwable t) {
        // Debug output only for debuggable apps or when debugging is switched on globally
        if (debuggable || Log2.debugEnabled) {
            Log.d(TAG, String.format("%s - %s", message, senderContext), t);
        }
    }

    /**
     * Also supplies AndroidPlatform.setupServices with its service map: a new, empty HashMap per
     * call.
     */
    public Map<Class<? extends DiscoveryManager>, DiscoveryManager> getServiceMap() {
        return new HashMap<>();
    }

    @Override
    public Log2.Metrics.MetricsContext getEventSink() {
        // No metrics context is provided, and recordMetric and recordEvent ignore their input.
        return null;
    }

    @Override
    public void recordMetric(Log2.Metrics.MetricsContext context, String metricName, Log2.Metrics.MetricType type, double value) {}

    @Override
    public void recordEvent(String eventName, String source, String detail, Log2.Metrics.EventType type) {

    }
}
