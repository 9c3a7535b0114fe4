package ci;

import player.model.PlayerUiEntity;

/**
 * Read-only view on the playing session, handed to receivers.
 */
public interface PlayerStateGetter {

    int getCurrentPosition();

    int getDuration();

    PlayerUiEntity getVideoInfo();

    boolean isPlaying();
}
