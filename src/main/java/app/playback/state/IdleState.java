/*
 * First state of the machine, index 0 and current when the machine is built. Entering it and event
 * 4097 both call core.showInitState(). Events 4100, 12289 and 12294 ask the listener to move to
 * StartedState, SeekingState and StoppedState; all other events are ignored.
 */
package app.playback.state;

import com.dravovio.bpl.MediaPlayerCore;

public class IdleState implements PlayerState {
    public MediaPlayerCore core;
    public StateListener listener;

    public IdleState(MediaPlayerCore core, StateListener listener) {
        this.core = core;
        this.listener = listener;
    }

    @Override
    public void handleEvent(int event) {
        switch (event) {
            // Stays in this state and only refreshes the core's view.
            case 4097:
                core.showInitState();
                break;
            case 4100:
                listener.onStateChange(6, 4100);
                break;
            case 12289:
                listener.onStateChange(1, 12289);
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
        core.showInitState();
    }

    @Override
    public void onExit() {

    }
}
