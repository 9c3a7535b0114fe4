package controller;

import app.subtitle2.SubtitleObject;

/**
 * What MediaPlayerCore tells its built-in controller UI about the playback state. The engine only
 * calls these; a UI (player-ui) implements them and hands itself to ControllerManager.setControllerView.
 */
public interface ControllerView {
    void showIdle();

    void showInit();

    void showPreparing();

    void showPrepared();

    void showPlay();

    void showPause();

    void showProgress(int percent);

    void showReplay();

    void showComplete();

    void showError();

    void showSubtitle(SubtitleObject subtitle);

    void setLoading(boolean show);

    void onPlayerSuspended();

    void onPlayerResumed();
}
