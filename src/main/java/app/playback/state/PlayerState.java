package app.playback.state;

/**
 * state
 */
public interface PlayerState {

    /**
     * handle a player event and notify listener
     *
     * @param event
     */
    void handleEvent(int event);

    /**
     * do something when state machine jump into this state
     *
     * @param preState the event that caused the jump
     */
    void onEnter(int preState);

    /**
     * do something when state machine jump out this state
     */
    void onExit();

}
