package app.stacktrace;

/*
 * Snapshot of a throwable and its causes with a filtered stack trace.
 */
public class ThrowableSnapshot
{

    public final String message;
    public final String className;
    public final StackTraceElement[] stackTrace;
    public final ThrowableSnapshot cause;

    public ThrowableSnapshot(Throwable ex, TraceFilter filter) {
        // getLocalizedMessage may return null, so message can be null.
        this.message = ex.getLocalizedMessage();
        this.className = ex.getClass().getName();
        // Filter the stack trace
        this.stackTrace = filter.filter(ex.getStackTrace());
        // Recurse into cause
        Throwable cause = ex.getCause();
        // Each cause is filtered with the same filter; a null cause ends the chain.
        this.cause = cause != null
                ? new ThrowableSnapshot(cause, filter)
                : null;
    }
}
