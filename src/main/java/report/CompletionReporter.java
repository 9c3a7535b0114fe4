package report;

import analytics.EventTracker;

/**
 * Reports that a video was played to its end.
 */
public final class CompletionReporter {
    private static final CompletionReporter INSTANCE = new CompletionReporter();

    public static CompletionReporter getInstance() {
        return INSTANCE;
    }

    public void report() {
        EventTracker.trackEvent("play_complete");
    }
}
