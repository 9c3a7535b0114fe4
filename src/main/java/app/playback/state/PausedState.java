/*
 * State at index 4. Only SeekingState and StoppedState reach it, each on event 12291, and entering
 * it calls core.showPauseState(). Each listed event hands a target index to the listener, which
 * runs the exit and enter swap; unlisted events are dropped.
 */
package app.playback.state;

import com.dravovio.bpl.MediaPlayerCore;

public class PausedState implements PlayerState {
    public MediaPlayerCore core;
    public StateListener listener;

    public PausedState(MediaPlayerCore core, StateListener listener) {
        this.core = core;
        this.listener = listener;
    }

    @Override
    public void handleEvent(int event) {

        switch (event) {
            case 4097:
                // Events 4097 and 12293 both return to IdleState (index 0).
                listener.onStateChange(0, 4097);
                break;
            case 4099:
                listener.onStateChange(2, 4099);
                break;
            case 4100:
                listener.onStateChange(6, 4100);
                break;
            case 12289:
                listener.onStateChange(1, 12289);
                break;
            case 12290:
                // Events 12290, 12292 and 12294 all lead to StoppedState (index 3). Its onEnter
                // shows the replay view only for 12294.
                listener.onStateChange(3, 12290);
                break;
            case 12292:
                listener.onStateChange(3, 12292);
                break;
            case 12293:
                listener.onStateChange(0, 12293);
                break;
            case 12294:
                listener.onStateChange(3, 12294);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEnter(int preState) {
        core.showPauseState();
    }

    @Override
    public void onExit() {

    }

}
