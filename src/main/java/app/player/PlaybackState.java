package app.player;

/**
 * Tracks the playback state and the committed playback position.
 */
public class PlaybackState {

    /**
     * These constants are public static and not final, so they can be reassigned at runtime.
     */
    public static int STATE_NONE = 0;
    public static int STATE_PAUSED = 2;
    public static int STATE_ACTIVE = 1;
    public static int NO_POSITION = -1;

    /**
     * position holds only the committed value; pendingPosition is staged until a pause commits it.
     */
    private int state;
    private long position;
    private long pendingPosition;

    /**
     * Creates a new playback state.
     */
    public PlaybackState() {
        this.state = STATE_NONE;
        // NO_POSITION marks that nothing has been committed yet.
        this.position = NO_POSITION;
    }

    /**
     * Gets the last committed playback position.
     *
     * @return The playback position, or {@link #NO_POSITION} if none was committed
     */
    public long getPosition() {
        return this.position;
    }


    public int getState() {
        return state;
    }

    /**
     * Sets the playback position.
     *
     * @param position The position.
     */
    public void setPosition(long position) {
        // Commits directly without changing state, unlike setPendingPosition.
        this.position = position;
    }


    /**
     * 标注播放的position
     *
     * @param position
     */
    public void setPendingPosition(long position) {
        // Stages a position and marks playback active; getPosition does not reflect it until
        // setState(STATE_PAUSED).
        pendingPosition = position;
        state = STATE_ACTIVE;
    }

    /**
     * Sets the current state of playback.
     *
     * @param state The state of playback.
     */
    public void setState(int state) {
        // Pausing commits the pending position and leaves state as STATE_NONE, not STATE_PAUSED.
        // For example, pending 5000 then pause gives position 5000 and state 0.
        this.state = state;
        // 当state=STATE_PAUSED,确定position
        if (state == STATE_PAUSED) {
            this.position = pendingPosition;
            this.state = STATE_NONE;
        }
    }
}
