/*
 * Two choices for handling an error: discard, or recover.
 */
package app.storage;

/**
 * 功能 : 错误策略定义
 */
public enum ErrorPolicy {
    OnErrorDiscard,
    OnErrorRecover;
}
