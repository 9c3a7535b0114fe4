/*
 * Declares a type with a single method, getWidth, returning an int.
 */
package app.player.source;

public interface Countable {

    int getWidth();

}
