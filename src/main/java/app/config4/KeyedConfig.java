/*
 * Anything that exposes a string key to identify itself.
 */
package app.config4;

public interface KeyedConfig {
    String getKey();
}
