/*
 * Contract for a crash and analytics backend that Logger2 forwards breadcrumbs, exceptions and
 * events to.
 */
package logging.crash;

import android.content.Context;
import android.os.Bundle;

public interface CrashReporter {
    void log2(String message);

    void recordException2(Throwable throwable);

    void logEvent(Context context, String eventName, Bundle params);

    void init();
}
