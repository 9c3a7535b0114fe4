/*
 * Gives an abstract, empty starting point for MediaSource implementations.
 */
package app.player.source;

public abstract class BaseMediaSource implements MediaSource {

    public BaseMediaSource() {
    }
}
