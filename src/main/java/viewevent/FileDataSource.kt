package viewevent

/**
 * Something view events can be forwarded to (the view models of com.lib.mvvm).
 */
interface FileDataSource
