/*
 * Static fallbacks for player event callbacks, each taking the listener as its first argument: the
 * void methods ignore every argument and do nothing, and the queries return fixed answers without
 * reading the listener. Some names and argument types match PlayerEventListener members, such as
 * onErrorCode, hardCodecUnSupport, onCacheUpdate, mimeTypeUnSupport, onVolumeChanged and isMuted;
 * others, like onPositionUpdate or onMetadataUpdate, have no same-named member in
 * PlayerEventListener.
 */
package playback;

import android.graphics.Bitmap;
import android.view.View;

import com.google.android.exoplayer2.Format;
import com.dravovio.library.encrypt.EncryptIndex;

import java.util.List;

import media.format.TrackGroup2;

import app.subtitle2.SubtitleObject;

import app.subtitle2.SubtitleParseResult;

/**
 * PlayerEventListener 的默认实现。
 */
public final class PlayerEventDefaults {

    public static void onPositionUpdate(PlayerEventListener listener, long timeMs) {}
    public static void onDurationChanged(PlayerEventListener listener, long durationMs) {}
    public static void onResolutionChanged(PlayerEventListener listener, int width, int height) {}
    public static void onPlaybackStateUpdate(PlayerEventListener listener, SubtitleParseResult result) {}
    /**
     * Drops both the code and the message, so an error routed here is not reported anywhere.
     */
    public static void onErrorCode(PlayerEventListener listener, int errorCode, String message) {}
    /**
     * Same argument types as PlayerEventListener.hardCodecUnSupport; the int is named type here
     * and errorCode there.
     */
    public static void hardCodecUnSupport(PlayerEventListener listener, int type, String mimeType) {}
    public static void onBufferingPercentage(PlayerEventListener listener, int percent) {}
    public static void onThumbnailCaptured(PlayerEventListener listener, Bitmap bitmap) {}
    /**
     * onStart, onPrepared and the other argument-free hooks below hold no state, so calling them
     * in any order or repeatedly has no effect.
     */
    public static void onStart(PlayerEventListener listener) {}
    public static void onPrepared(PlayerEventListener listener) {}
    /**
     * Receives both the playing flag and an int state and drops both.
     */
    public static void onPlaybackStateChanged(PlayerEventListener listener, boolean isPlaying, int playbackState) {}
    public static void onSeekPerformed(PlayerEventListener listener, int reason, long seekPosMs) {}
    /**
     * All five sampling values are discarded.
     */
    public static void onBandwidthSample(PlayerEventListener listener, long totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate, long data, int dataCompressed) {}
    /**
     * The exception is neither logged nor rethrown.
     */
    public static void onPlayerError(PlayerEventListener listener, Exception e) {}
    public static void onDecoderError(PlayerEventListener listener, String decoderName) {}
    public static void onUrlChanged(PlayerEventListener listener, String url) {}
    public static void onEncryptIndexReady(PlayerEventListener listener, EncryptIndex encryptIndex) {}
    public static void onTitleChanged(PlayerEventListener listener, String title) {}
    public static void onCacheUpdate(PlayerEventListener listener, String key, long cachedDuration) {}
    /**
     * A default retry starts nothing.
     */
    public static void retryPlayback(PlayerEventListener listener) {}
    public static void onRelease(PlayerEventListener listener) {}
    public static void onPlayPending(PlayerEventListener listener) {}
    public static void onMediaItemChanged(PlayerEventListener listener, SubtitleObject mediaItem) {}
    public static void onFullscreenChanged(PlayerEventListener listener, boolean isFullscreen) {}
    public static void onTrackChanged(PlayerEventListener listener, boolean isVideo, String trackId) {}
    public static void onTracksChanged(PlayerEventListener listener, List tracks) {}
    public static void onBufferedPosition(PlayerEventListener listener, long bufferedPositionMs) {}
    /**
     * Takes only the loading flag, while PlayerEventListener.onLoadingChanged also takes a session
     * id string.
     */
    public static void onLoadingChanged(PlayerEventListener listener, boolean isLoading) {}
    public static void onDataSourceChanged(PlayerEventListener listener, String dataSource) {}
    public static void onVideoFormatPrepared(PlayerEventListener listener, Format format) {}
    /**
     * Both DRM flags and the track group are ignored.
     */
    public static void onDrmSessionChanged(PlayerEventListener listener, boolean drmOpened, TrackGroup2 trackGroup, boolean reopenDrm) {}
    public static void onRotationChanged(PlayerEventListener listener, int rotationDegrees) {}
    public static void onSourceChanged(PlayerEventListener listener, String uri) {}
    public static void onFirstFrame(PlayerEventListener listener) {}
    /**
     * The current and total times are ignored; nothing is stored between calls.
     */
    public static void onProgressUpdate(PlayerEventListener listener, long currentMs, long totalMs) {}
    public static void onRepeatModeChanged(PlayerEventListener listener, int repeatMode) {}
    public static void onViewAttached(PlayerEventListener listener, View view) {}
    public static void onSourceLoaded(PlayerEventListener listener, String uri) {}
    public static void onStop(PlayerEventListener listener) {}
    public static void onBufferingStart(PlayerEventListener listener) {}
    public static void onResume(PlayerEventListener listener) {}
    public static void onPause(PlayerEventListener listener) {}
    public static void onLoadComplete(PlayerEventListener listener) {}
    public static void onRenderStart(PlayerEventListener listener) {}
    public static void onLoadFailed(PlayerEventListener listener, String url) {}
    public static void mimeTypeUnSupport(PlayerEventListener listener, String type) {}
    public static void onDisableAudio(PlayerEventListener listener, String mimeType) {}
    public static void onVolumeChanged(PlayerEventListener listener, int percent) {}
    public static void onSeekStart(PlayerEventListener listener, long position) {}
    /**
     * Takes a raw List, whereas PlaybackListener.onMetadataUpdate takes List<TrackMetadata>.
     */
    public static void onMetadataUpdate(PlayerEventListener listener, List groups) {}
    /**
     * The default seek position is 0 for any listener.
     */
    public static int getSeekPosition(PlayerEventListener listener) {
        return 0;
    }
    /**
     * The six queries from here on answer true for every listener, so by default a listener counts
     * as seekable, loading-enabled, playable, auto-playing, fullscreen and resumable.
     */
    public static boolean isSeekable(PlayerEventListener listener) { return true; }
    public static boolean isLoadingEnabled(PlayerEventListener listener) { return true; }
    public static boolean isPlayable(PlayerEventListener listener) { return true; }
    public static boolean shouldAutoPlay(PlayerEventListener listener) { return true; }
    public static boolean isFullscreen(PlayerEventListener listener) { return true; }
    public static boolean canResume(PlayerEventListener listener) { return true; }
    /**
     * The only false boolean default, so a listener using it reports unmuted.
     */
    public static boolean isMuted(PlayerEventListener listener) { return false; }
}
