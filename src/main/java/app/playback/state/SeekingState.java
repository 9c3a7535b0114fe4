/*
 * State at index 1, entered on event 12289 from every state except PreparingState. Its onEnter
 * calls core.showPreparingState(). It is the only state that reacts to 8193, which, like 12293,
 * returns to IdleState. Event 4099 goes to PreparingState, 4100 to StartedState and 12291 to
 * PausedState.
 */
package app.playback.state;

import com.dravovio.bpl.MediaPlayerCore;

public class SeekingState implements PlayerState {
    public MediaPlayerCore core;
    public StateListener listener;

    public SeekingState(MediaPlayerCore core, StateListener listener) {
        this.core = core;
        this.listener = listener;
    }

    @Override
    public void handleEvent(int event) {

        switch (event) {
            case 4099:
                listener.onStateChange(2, 4099);
                break;
            case 4100:
                listener.onStateChange(6, 4100);
                break;
            case 8193:
                listener.onStateChange(0, 8193);
                break;
            case 12291:
                listener.onStateChange(4, 12291);
                break;
            case 12293:
                listener.onStateChange(0, 12293);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEnter(int preState) {
        core.showPreparingState();
    }

    @Override
    public void onExit() {

    }
}
