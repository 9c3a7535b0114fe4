/*
 * Notifications sent to the hosting view: refresh, panel closed, panel state change.
 */
package player.danmaku;

public interface ViewCallback {
    void refreshView();

    void onPanelClosed();

    void onPanelStateChanged(boolean isPlaying, boolean isOpen);
}
