/*
 * Adds to SourceProvider a Builder whose withUrl produces a PlayerSource from a URL.
 */
package app.playerapi;

import app.player.source.SourceProvider;

public interface PlayerSource extends SourceProvider {
    interface Builder {
        PlayerSource withUrl(String url);
    }
}
