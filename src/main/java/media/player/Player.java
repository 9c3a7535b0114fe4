/*
 * Contract for a media player that the app drives through play, pause, seek and release calls. The
 * app observes it through a PlayerEventListener, an ErrorEventListener and view and surface
 * callbacks. Two optional members have default bodies in the interface itself. The other optional
 * ones have static bodies in PlayerDefaults that take the player as an explicit first argument;
 * implementations such as BasePlayer call these. Those bodies do no work beyond null checks on
 * their arguments and fixed return values.
 */
package media.player;

import android.os.Handler;
import android.view.TextureView;
import android.view.View;

import app.subtitle2.SubtitleObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import li.ErrorEventListener;
import li.PlayerEventListener;

import media.format.TrackGroup2;

import player.model.PlayerUiEntity;

public interface Player {
    /**
     * Starts playback of the entity; autoPlay is the flag that playWithDefaults sets to false when
     * the caller leaves it out.
     */
    void play(PlayerUiEntity params, boolean autoPlay);

    void pause();

    /** Plays on after a pause. */
    void resume();

    void stop();

    void seekTo(int timestamp);

    void setDataSource(String url);

    void setScale(float scale);

    void setSpeed(float speed);

    void destroy(int reason);

    void replay();

    void setSeekPosition(long position);

    int getStreamType();

    int getAudioSessionId();

    boolean isPlaying();


    int getCurrentPosition();

    int getDuration();

    boolean isPrepared();

    void setResizeMode(int resizeMode);

    void setListener(PlayerEventListener playerEventListener);

    SubtitleObject getSubtitles();

    boolean selectTrack(String id);

    void selectAudioTrack(String id);

    void adjustTimestamp(long position);

    void seekToTimestamp(long seconds);

    void onBufferProgress(int bufferPercent, float playbackSpeed);

    void release();


    boolean isBuffering();

    void setMuted(boolean isMuted);

    int getPlaybackState();

    void setCallback(ErrorEventListener iMediaCallback);

    void setViewCallback(Function1<? super View, Unit> callback);

    void setSurfaceCallback(Function1<? super View, Unit> callback);

    TrackGroup2 getView();

    void onDetach();

    void attachTextureView(TextureView textureView, Handler handler);

    void onFocusLost();

    void onAttach();

    int getPlayedDuration();

    int getVideoWidth();

    int getVideoHeight();

    int getBufferPercentage();

    boolean isSeekable();

    /** Asks for the picture shown now, which comes back as EVENT_THUMBNAIL; nothing unless a player says so. */
    default void captureFrame() {
    }

    /** Whether the software (FFmpeg) video decoder can be chosen; false unless a player says so. */
    default boolean isSoftwareDecodeEnabled() {
        return false;
    }

    // Default bodies shared by implementations of Player.
    final class PlayerDefaults {

        public static void setDataSource(Player player, String path) {
            // checkNotNullParameter throws when an argument is null, naming that argument in the
            // message; the path is checked but not stored.
            Intrinsics.checkNotNullParameter(player, "this");
            Intrinsics.checkNotNullParameter(path, "path");
        }

        public static void adjustTimestamp2(Player player, long second) {
            // Default for adjustTimestamp, reached through BasePlayer; it ignores the value.
            Intrinsics.checkNotNullParameter(player, "this");
        }

        public static boolean isSeekable(Player player) {
            Intrinsics.checkNotNullParameter(player, "this");
            // Every player that keeps this default reports itself as seekable.
            return true;
        }

        public static void onAttach(Player player) {
            Intrinsics.checkNotNullParameter(player, "this");
        }

        public static SubtitleObject getSubtitles(Player player) {
            Intrinsics.checkNotNullParameter(player, "this");
            // With this default, a player has no SubtitleObject unless it supplies its own.
            return null;
        }

        public static void onDetach(Player player) {
            Intrinsics.checkNotNullParameter(player, "this");
        }

        public static int getPlayedDuration(Player player) {
            Intrinsics.checkNotNullParameter(player, "this");
            // Played time defaults to 0.
            return 0;
        }

        // Bit 2 of the mask marks autoPlay as omitted, which then defaults to false.
        public static void playWithDefaults(Player player, PlayerUiEntity params, boolean autoPlay,
                                            int mask, Object unused) {
            // Only a null last argument is accepted; anything else throws
            // UnsupportedOperationException before play runs.
            if (unused != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: play");
            }
            // A mask of 2 or 3 forces autoPlay to false, while 0 or 1 passes the given value; so
            // playWithDefaults(p, e, true, 0, null) plays with autoPlay true, and with mask 2
            // plays with false.
            player.play(params, (mask & 2) != 0 ? false : autoPlay);
        }

        public static void setSeekPosition(Player player, long timestamp) {
            Intrinsics.checkNotNullParameter(player, "this");
        }

        public static void selectAudioTrack(Player player, String str) {
            Intrinsics.checkNotNullParameter(player, "this");
            // The id is checked and then ignored.
            Intrinsics.checkNotNullParameter(str, "audioTrackId");
        }

        public static boolean selectTrack(Player player, String trackId) {
            Intrinsics.checkNotNullParameter(player, "this");
            Intrinsics.checkNotNullParameter(trackId, "trackId");
            // No track is selected by default, and the false result says so.
            return false;
        }

        public static void onBufferProgress(Player player, int bufferPercent,
                                            float playbackSpeed) {
            Intrinsics.checkNotNullParameter(player, "this");
        }

        public static void setScale(Player player, float scale) {
            Intrinsics.checkNotNullParameter(player, "this");
        }

        public static void seekToTimestamp(Player player, long seconds) {
            Intrinsics.checkNotNullParameter(player, "this");
        }

        public static void setResizeMode(Player player, int resizeMode) {
            Intrinsics.checkNotNullParameter(player, "this");
        }

        public static void attachTextureView(Player player, TextureView textureView, Handler handler) {
            Intrinsics.checkNotNullParameter(player, "this");
            // Both the view and the handler must be non-null, even though this default attaches
            // nothing.
            Intrinsics.checkNotNullParameter(textureView, "textureView");
            Intrinsics.checkNotNullParameter(handler, "handler");
        }

        public static void onFocusLost(Player player) {
            Intrinsics.checkNotNullParameter(player, "this");
        }
    }

}
