/*
 * Callback that receives one loaded config value as a string.
 */
package app.config4;

public interface ConfigLoadListener {
    void onConfigLoaded(String value);
}
