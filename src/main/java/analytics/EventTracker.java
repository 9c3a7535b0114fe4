package analytics;

import app.stats.log.LogBuilder;

import kotlin.Pair;

/**
 * The app's one event tracker. Every factory opens a log for one action in the statistics
 * pipeline (LogBuilder): the caller puts its parameters and submits it with apply/report/send.
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static LogBuilder event(String action) {
        return new LogBuilder(action);
    }

    public static LogBuilder create(String action) {
        return event(action);
    }

    public static LogBuilder newEvent(String action) {
        return event(action);
    }

    public static LogBuilder track(String action) {
        return event(action);
    }

    public static LogBuilder start(String action) {
        return event(action);
    }

    public static LogBuilder getReporter(String action) {
        return event(action);
    }

    public static LogBuilder createParamEditor(String action) {
        return event(action);
    }

    /** Reports one event with the given key/value pairs at once. */
    @SafeVarargs
    public static void trackEvent(String action, Pair<String, String>... params) {
        LogBuilder builder = event(action);
        for (Pair<String, String> param : params) {
            builder.put(param.getFirst(), param.getSecond());
        }
        builder.apply();
    }

    /** A player action (speed, volume...) reported under "play_action". */
    @SafeVarargs
    public static void trackPlayAction(Pair<String, String>... params) {
        trackEvent("play_action", params);
    }
}
