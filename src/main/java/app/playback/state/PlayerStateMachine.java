/*
 * A finite-state machine that holds one instance of each PlayerState and routes integer events to
 * the current one. dispatchEvent hands an event to the current state, which picks a target index
 * and calls onStateChange on this object. That call runs onExit, swaps the state, records the
 * previous and current indices, then runs onEnter with the triggering event, all within the
 * original dispatch call. setState jumps to a state without those callbacks. Every state shares
 * the same MediaPlayerCore and drives its display.
 */
package app.playback.state;

import com.dravovio.bpl.MediaPlayerCore;

import device.Logger2;

import java.util.ArrayList;
import java.util.List;

public class PlayerStateMachine implements StateListener {

    public static final String TAG = "QT_" + PlayerStateMachine.class.getSimpleName();
    // list index is the state number passed to onStateChange / setState
    public List<PlayerState> states = new ArrayList<>();
    public PlayerState currentState;
    public int  prevStateInt, currentStateInt;
    public boolean suspended = false;

    public PlayerStateMachine(MediaPlayerCore core) {
        IdleState idleState = new IdleState(core, this);
        SeekingState seekingState = new SeekingState(core, this);
        PreparingState preparingState = new PreparingState(core, this);
        StoppedState stoppedState = new StoppedState(core, this);
        PausedState pausedState = new PausedState(core, this);
        PreparedState preparedState = new PreparedState(core, this);
        StartedState startedState = new StartedState(core, this);


        // Insertion order fixes the state numbers: 0 IdleState, 1 SeekingState, 2 PreparingState,
        // 3 StoppedState, 4 PausedState, 5 PreparedState, 6 StartedState. The indices hard-coded
        // in each handleEvent depend on this order.
        states.add(idleState);
        states.add(seekingState);
        states.add(preparingState);
        states.add(stoppedState);
        states.add(pausedState);
        states.add(preparedState);
        states.add(startedState);

        // currentStateInt defaults to 0, which matches this start state. onEnter is not called
        // here, so the core gets no initial show call.
        currentState = idleState;

    }

    public int getCurrentStateInt() {
        return currentStateInt;
    }


    public int getPrevStateInt() {
        return prevStateInt;
    }

    /**
     * forward event, current state will handle this event
     *
     * @param event
     */
    public void dispatchEvent(int event) {
        currentState.handleEvent(event);
    }

    @Override
    public void onStateChange(int state, int event) {
        currentState.onExit();
        // An index outside 0..6 makes List.get throw after the old state's onExit has run but
        // before either index field changes.
        currentState = states.get(state);
        prevStateInt = currentStateInt;
        currentStateInt = state;
        currentState.onEnter(event);
        Logger2.logInfo(TAG, "jump mPrevState=" + prevStateInt + ", currStateInt=" + currentStateInt);
    }

    public void setSuspended(boolean is) {
        suspended = is;
    }

    public void setState(int state) {// sets the state directly, without calling onExit/onEnter
        prevStateInt = currentStateInt;
        currentState = states.get(state);
        currentStateInt = state;
        Logger2.logInfo(TAG, "setCurrState mPrevState=" + prevStateInt + ", currStateInt=" + currentStateInt);
    }
}
