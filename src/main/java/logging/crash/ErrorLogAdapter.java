/*
 * Routes app error callbacks into a crash breadcrumb of the form "on error=<throwable>
 * desc=<resID>"; nulls print as "null".
 */
package logging.crash;

import androidx.annotation.Nullable;

import app.error.LogErrorListener;

public class ErrorLogAdapter implements LogErrorListener {

    @Override
    public void logError(Throwable throwable, @Nullable String resID) {
        Logger2.logBreadcrumb("on error=" + throwable + " desc=" + resID);
    }
}
