/*
 * Adds nothing to playback.BasePlayer; the constructor passes the Context through.
 */
package app.player;

import android.content.Context;

public abstract class BasePlayer extends playback.BasePlayer {

    public BasePlayer(Context context) {
        super(context);
    }
}
