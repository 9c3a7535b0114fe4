/*
 * Callback told that the config of one function, named by section and function, changed.
 */
package app.config4;

public interface FunctionUpdateListener {
    void onFunctionUpdated(String section, String function, Config config);
}
