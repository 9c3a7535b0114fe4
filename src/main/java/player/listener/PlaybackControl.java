/*
 * Playback control: source and title lookup, prepare, pause, seek, and buffer and event reports.
 */
package player.listener;

public interface PlaybackControl {

    String getUrl() throws Exception;

    int getState();

    void prepare();

    void onEvent(int code, String tag);

    void onBufferedPosition(long position);

    void onBuffer(long position);

    void pause();

    void onSeek(long position);

    String getTitle() throws Exception;
}
