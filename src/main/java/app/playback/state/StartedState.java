/*
 * State at index 6, entered on event 4100 from every other state except PreparedState. Its onEnter
 * calls core.showPlayErrorState(). Only two events leave it, 4097 to IdleState and 12289 to
 * SeekingState; all others are ignored.
 */
package app.playback.state;

import com.dravovio.bpl.MediaPlayerCore;

public class StartedState implements PlayerState {
    public MediaPlayerCore core;
    public StateListener listener;

    public StartedState(MediaPlayerCore core, StateListener listener) {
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
            default:
                break;
        }
    }

    @Override
    public void onEnter(int preState) {
        core.showPlayErrorState();
    }

    @Override
    public void onExit() {

    }
}
