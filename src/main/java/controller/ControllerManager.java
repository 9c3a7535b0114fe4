package controller;

import com.dravovio.bpl.MediaPlayerCore;

/**
 * Holder of MediaPlayerCore's built-in controller (made when the core is created with autoLaunch).
 * It has no UI of its own: getControllerView() is null until a UI sets one, so every
 * getControllerView() != null check in MediaPlayerCore skips the UI calls.
 */
public class ControllerManager {
    private final MediaPlayerCore core;
    private ControllerView controllerView;
    private boolean hidden;

    public ControllerManager(MediaPlayerCore core) {
        this.core = core;
    }

    public MediaPlayerCore getCore() {
        return core;
    }

    public ControllerView getControllerView() {
        return controllerView;
    }

    public void setControllerView(ControllerView view) {
        this.controllerView = view;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void hide() {
        hidden = true;
    }

    public void release() {
        controllerView = null;
    }
}
