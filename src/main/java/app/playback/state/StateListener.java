package app.playback.state;

/**
 * state machine listener, interact with player core
 */
public interface StateListener {

    /**
     * state is an index into PlayerStateMachine.states; event is passed on to the new state's
     * onEnter.
     */
    void onStateChange(int state, int event);
}
