/*
 * Log levels from debug to none; MMKVPlugin picks one by ordinal index.
 */
package app.storage;

/**
 * 功能 : 日志级别定义.
 */
public enum LogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
