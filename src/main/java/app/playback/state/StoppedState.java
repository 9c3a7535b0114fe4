/*
 * State at index 3, reached from PreparingState on 4098 and from other states on 12290, 12292 or
 * 12294. It is the only state with an edge to PreparedState, on event 4101. It handles 4099 and
 * 12290 by redrawing the play view without a transition.
 */
package app.playback.state;

import com.dravovio.bpl.MediaPlayerCore;

public class StoppedState implements PlayerState {
    public MediaPlayerCore core;
    public StateListener listener;

    public StoppedState(MediaPlayerCore core, StateListener listener) {
        this.core = core;
        this.listener = listener;
    }

    @Override
    public void handleEvent(int event) {
        switch (event) {
            case 4097:
                listener.onStateChange(0, 4097);
                break;
            case 12293:
                listener.onStateChange(0, 12293);
                break;
            case 4099:
            case 12290:
                core.showPlayState();
                break;
            case 4100:
                listener.onStateChange(6, 4100);
                break;
            case 4101:
                listener.onStateChange(5, 4101);
                break;
            case 12289:
                listener.onStateChange(1, 12289);
                break;
            case 12291:
                listener.onStateChange(4, 12291);
                break;
            default:
                break;
        }

    }

    @Override
    public void onEnter(int preState) {
        // preState carries the triggering event, not a state index. Event 12294, sent by
        // IdleState, PausedState and PreparedState, selects the replay view; any other event
        // selects the play view.
        if (preState == 12294) {
            core.showRePlayState();
        } else {
            core.showPlayState();
        }
    }

    @Override
    public void onExit() {

    }
}
