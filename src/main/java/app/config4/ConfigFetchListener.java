/*
 * Callback invoked when a config fetch finishes, given a boolean result.
 */
package app.config4;

public interface ConfigFetchListener {
    void onFetchFinished(boolean result);
}
