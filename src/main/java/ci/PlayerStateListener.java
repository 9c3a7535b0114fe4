package ci;

/**
 * Marks a receiver that follows the session's state and owners: it stays in the group when the
 * session goes back from cast to local playback, and is rebound to the new host on reuse.
 */
public interface PlayerStateListener extends EventDispatcher {
}
