package dispatch;

/**
 * What CommonPlayer is told about the player's frames and overlay panel between the engine events:
 * whether frames are running (between frameStart and frameStop/frameEnd), the last m3u8 info,
 * panel flags and video size. isDispatching reports whether frames are running.
 */
public class EventDispatcher {
    public boolean dispatching;
    public int resolutionWhat;
    public int resolutionExtra;
    public boolean panelPlaying;
    public boolean panelOpen;
    public int videoWidth;
    public int videoHeight;

    public void frameStart() {
        dispatching = true;
    }

    public void frameStop() {
        dispatching = false;
    }

    public void frameEnd() {
        dispatching = false;
    }

    public void resolutionChanged(int what, int extra) {
        resolutionWhat = what;
        resolutionExtra = extra;
    }

    public void displayFlagsChanged(boolean playing, boolean open) {
        panelPlaying = playing;
        panelOpen = open;
    }

    public void videoSizeUpdated(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public boolean isDispatching() {
        return dispatching;
    }
}
