/*
 * Bundles six player listener interfaces so one object can fill every listener slot.
 */
package app.youtube.webplayer;

import playback.Player;

public interface WebPlayerInterface extends Player.PlayerStateListener, Player.ViewListener, Player.ReadyListener
        , Player.FilterListener, Player.InfoListener, Player.DestroyListener {
}
