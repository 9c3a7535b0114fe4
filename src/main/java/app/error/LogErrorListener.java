package app.error;

/**
 * Told about an error worth logging, with an optional description.
 */
public interface LogErrorListener {
    void logError(Throwable throwable, String resID);
}
