/*
 * Declares two ways of resolving a string key to a string value.
 */
package app.player.host;

public interface StringResolver {
    String translate(String key);

    String lookup(String key);
}
