/*
 * Logging helpers that send login messages to PLog under the "LoginHelper" tag: errors with an
 * optional exception, and info at debug level.
 */
package app.common;

import kotlin.jvm.internal.Intrinsics;
import app.util.PLog;

public final class LoginLogger {

    /**
     * Bit 2 of mask means the caller left out the exception, which then becomes null.
     */
    public static /* synthetic */ void logError$default(String msg, Exception exception, int mask, Object marker) {
        if ((mask & 2) != 0) {
            exception = null;
        }
        logError(msg, exception);
    }

    public static final void logError(String msg, Exception exception) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        PLog.errorWithThrowable("LoginHelper", msg, exception);
    }

    public static final void logInfo(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        PLog.debug("LoginHelper", msg);
    }
}
