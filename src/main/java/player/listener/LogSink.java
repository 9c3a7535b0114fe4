/*
 * Logging target with one method per level, each taking a tag.
 */
package player.listener;

public interface LogSink {

    void logException(String tag, Throwable throwable);

    void logInfo(String tag, String message);

    void logWarning(String tag, String message);

    void logDebug(String tag, String message);

    void logTrace(String tag, String message);
}
