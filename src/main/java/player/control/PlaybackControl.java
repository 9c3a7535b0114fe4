/*
 * Basic playback contract: start, pause, stop, release, plus session id and video size.
 */
package player.control;

public interface PlaybackControl {
    int getSessionId();

    int getVideoHeight();

    int getVideoWidth();

    void pause2();

    void release2();

    void start2();

    void stop();
}
