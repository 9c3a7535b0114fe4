/*
 * State at index 2, entered from SeekingState or PausedState on event 4099. Its onEnter calls
 * core.showPreparedState(). Only three events leave it: 4098 goes to StoppedState, 4100 to
 * StartedState and 12293 back to IdleState.
 */
package app.playback.state;

import com.dravovio.bpl.MediaPlayerCore;

public class PreparingState implements PlayerState {
    public MediaPlayerCore core;
    public StateListener listener;

    public PreparingState(MediaPlayerCore core, StateListener listener) {
        this.core = core;
        this.listener = listener;
    }

    @Override
    public void handleEvent(int event) {
        switch (event) {
            case 4098:
                listener.onStateChange(3, 4098);
                break;
            case 4100:
                listener.onStateChange(6, 4100);
                break;
            case 12293:
                listener.onStateChange(0, 12293);
                break;
            // Other events are ignored here, including 12289, which most states use to reach
            // SeekingState.
            default:
                break;
        }

    }

    @Override
    public void onEnter(int preState) {
        core.showPreparedState();
    }

    @Override
    public void onExit() {

    }
}
