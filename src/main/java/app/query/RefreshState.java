/*
 * Two-state flag telling whether a refresh is still running or finished.
 */
package app.query;

public enum RefreshState {
    REFRESHING,
    DONE
}
