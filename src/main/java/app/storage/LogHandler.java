/*
 * Receives log records with level, tag, line and thread, and resolves error policies by method
 * name.
 */
package app.storage;

/**
 * 功能 : 日志处理器.
 */
public interface LogHandler {
    void log(LogLevel logLevel, String tag, int line, String message, String threadName);

    ErrorPolicy resolveErrorPolicy(String method);

    ErrorPolicy resolveDefaultPolicy(String method);
}
