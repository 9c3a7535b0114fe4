/*
 * Contract for a tagged, leveled log sink with breadcrumb and exception hooks, which Logger2 calls
 * when set.
 */
package logging.crash;

public interface LogWriter {
    void log(String msg);
    void recordException(Throwable e);

    void warn(String tag, String msg);

    void error(String tag, String msg);

    void verbose(String tag, String msg);

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void init();
}
