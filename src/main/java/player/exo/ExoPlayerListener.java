package player.exo;

import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

import app.subtitle2.Cue;
import app.subtitle2.SubtitleObject;
import media.format.TrackGroup2;

/**
 * The player events MediaPlayerManager hands to the UI-side player (CommonPlayer), in the
 * manager's names. Members CommonPlayer does not take have empty default bodies.
 */
public interface ExoPlayerListener {
    void onRotationChanged(int playerType);

    default void onFocusChanged(int focusChange) {
    }

    void onVolumeChanged(int audioSessionId);

    /**
     * Buffering started.
     */
    void onFinish();

    /**
     * Buffering ended.
     */
    void onClose();

    void onViewCreated(View view);

    void onResolutionChanged(int what, int extra);

    boolean onErrorDetail(int what, int extra, String msg, int errCode);

    void onDecoderError(String errorLog);

    void onRetryStarted();

    boolean isBackgroundPlayAllowed();

    /**
     * The first video frame was rendered.
     */
    void onSeekReady();

    void onSizeChanged(int position, int prevPosition);

    /**
     * Playback completed.
     */
    void onSurfaceReady();

    void onPositionUpdate(long position);

    default void onPlaybackStateChanged(boolean playWhenReady, int state) {
    }

    /**
     * A seek completed.
     */
    void onBufferingEnd();

    void onStreamIndexChanged(int streamIndex);

    void onPreparing();

    void onTitleChanged(String title);

    void hardCodecUnSupport(int codecType, String mimeType);

    void onTracksChanged(List<Cue> cues);

    void onAudioFormatChanged(SubtitleObject subtitle);

    void onThumbnailCaptured(Bitmap bitmap);

    void onDisplayRefresh();

    void onDrmSessionChanged(boolean selectionChanged, TrackGroup2 tracks, boolean ok);

    void onPreparingRetry();

    void onPrepared();

    default void onTransferStart(boolean isNetwork, String scheme) {
    }

    default void onTransferEnd(boolean isNetwork) {
    }

    void onBufferingPercentage(int percent);

    /**
     * The player paused.
     */
    void onDisplayTimeout();

    /**
     * The player plays.
     */
    void onTimeout();

    void onPanelClosed();

    void onPanelStateChanged(boolean isPlaying, boolean isOpen);

    boolean isSeeking();

    boolean isAudioMuted();

    void onPlayerError(Exception e);

    default void onSourceChanged(String url) {
    }

    void onTrackSelected(int width, int height);

    default void onPortraitRotated() {
    }

    default void onReversePortraitRotated() {
    }

    default void onLandscapeRotated() {
    }

    default void onReverseLandscapeRotated() {
    }
}
