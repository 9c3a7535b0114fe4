/*
 * Receives playback text events and position progress updates.
 */
package player.listener;

public interface PlayerEventListener {

    void onTextEvent(String playState);

    void onProgress(int pos, long current, int total);
}
