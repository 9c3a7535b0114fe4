package ci;

/**
 * Hands out the current {@link PlayerStateGetter}; null while no session is bound.
 */
public interface PlayerStateProvider {

    PlayerStateGetter getPlayerStateGetter();
}
