/*
 * State at index 5, entered only from StoppedState on event 4101. Entering it calls
 * core.showCompleteState(). It leaves for IdleState on 4097 or 12293, for SeekingState on 12289
 * and for StoppedState on 12294, and it ignores every other event.
 */
package app.playback.state;

import com.dravovio.bpl.MediaPlayerCore;

public class PreparedState implements PlayerState {
    public MediaPlayerCore core;
    public StateListener listener;

    public PreparedState(MediaPlayerCore core, StateListener listener) {
        this.core = core;
        this.listener = listener;
    }

    @Override
    public void handleEvent(int event) {
        switch (event) {
            case 4097:
                listener.onStateChange(0, 4097);
                break;
            case 12289:
                listener.onStateChange(1, 12289);
                break;
            case 12293:
                listener.onStateChange(0, 12293);
                break;
            case 12294:
                // Event 12294 makes StoppedState show its replay view rather than the play view.
                listener.onStateChange(3, 12294);
                break;
            default:
                break;
        }

    }

    @Override
    public void onEnter(int preState) {
        core.showCompleteState();
    }

    @Override
    public void onExit() {

    }
}
