/*
 * Callbacks a panel raises: closed, playback paused, send clicked, refresh needed.
 */
package player.danmaku;

public interface PanelListener {
    void notifyPanelClosed();

    void onPlaybackPaused();

    void onSendClicked();

    void refreshDanmakuView();
}
