package playback;

import android.graphics.Bitmap;
import android.view.View;

import com.google.android.exoplayer2.Format;
import com.dravovio.bpl.common.TrackMetadata;
import com.dravovio.library.encrypt.EncryptIndex;

import java.util.List;

import media.format.TrackGroup2;

import app.subtitle2.Cue;

import app.subtitle2.SubtitleObject;

import app.subtitle2.SubtitleParseResult;

/**
 * 播放器事件回调。
 *
 * @see Player
 */
public interface PlayerEventListener {

    /**
     * Load lifecycle callbacks, covering failure, cancellation, completion, timeout and
     * preparation.
     */
    void onLoadFailed(String url);
    void onLoadCancelled();
    void onLoadComplete();
    void onTimeout();
    void onPreparing();

    void onPrepared();
    void onViewAttached(View view);
    void onSizeChanged(int displayWidth, int displayHeight);

    void onStart();
    void onSurfaceReady();
    void onRenderStart();
    void onWindowChanged();
    void onResume();

    void onPlayPending();

    void onBufferingStart();
    void onBufferingEnd();
    void onBufferingPercentage(int percent);
    void onTitleChanged(String title);
    void hardCodecUnSupport(int type, String mimeType);
    void mimeTypeUnSupport(String type);
    void onDisableAudio(String mimeType);
    void onCacheUpdate(String cacheKey, long size);
    void onEncryptIndexReady(EncryptIndex encryptIndex);

    /**
     * Returns whether playback may resume; the default returns true.
     */
    boolean canResume();

    void stopPlayback();
    void playbackReset();
    void retryPlayback();
    void onPlayerError(Exception e);
    /**
     * Returns a boolean result for a detailed error, which carries both the original code and the
     * mapped code.
     */
    boolean onErrorDetail(int originErrorCode, int code, String message, int extra);
    void onErrorCode(int errorCode, String message);

    void onSeekStart(long position);
    /**
     * Called when a seek is performed, with its state and its target position.
     */
    void onSeekPerformed(int state, long position);

    void onPause();

    void onTracksChanged(List<Cue> tracks);
    void onMetadataUpdate(List<TrackMetadata> groups);
    void onMediaItemChanged(SubtitleObject mediaItem);
    void onPlaybackStateUpdate(SubtitleParseResult result);
    void onDataSourceChanged(String uri);
    void onVideoFormatPrepared(Format format);
    void onBandwidthSample(long totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate, long data, int dataCompressed);
    void onBufferedPosition(long bufferedPositionMs);
    void onLoadingChanged(boolean isLoading);
    void onPlaybackStateChanged(boolean isPlaying, int playbackState);
    void onRepeatModeChanged(int repeatMode);
    void onFirstFrame();
    void onTrackChanged(boolean audio, String language);

    void onSourceLoaded(String url);
    void onSourceChanged(String url);
    void onStop();

    void onVolumeChanged(int percent);
    void onRotationChanged(int degree);
    void onThumbnailCaptured(Bitmap bitmap);
    void onUrlChanged(String url);
    void onDecoderError(String type);
    /**
     * Despite its name, the flag passed here is isVertical.
     */
    void onFullscreenChanged(boolean isVertical);
    void onResolutionChanged(int width, int height);
    void onAudioSessionChanged(int audioSessionId);
    void onProgressUpdate(long currentTimeMs, long totalDurationMs);
    void onPositionUpdate(long currentTimeMs);
    void onDurationChanged(long totalDurationMs);
    void onDrmSessionChanged(boolean drmOpened, TrackGroup2 trackGroup, boolean reopenDrm);
    void onRelease();

    void onPlayerStateChanged(int state);
    boolean isPlaying();

    boolean shouldAutoPlay();

    boolean isPlayable();
    boolean isFullscreen();

    void onVideoSizeChanged(int w, int h);
    void onVideoSizeSet(int w, int h);

    /**
     * Queries that the player calls back into; the defaults are 0, true, true and false.
     */
    int getSeekPosition();
    boolean isSeekable();
    boolean isLoadingEnabled();
    boolean isMuted();
}
