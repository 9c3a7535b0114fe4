/*
 * Receives a player engine's events and answers its state queries: the boolean and int members
 * report the receiver's current state, and the void members take notices of progress, buffering,
 * seeking, errors, codec and format changes, tracks, subtitles, volume and lifecycle steps. The
 * interface declares no default methods, so each implementation supplies every member;
 * PlayerEventDefaults holds static no-op versions for some of the same events.
 */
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

    // The members are the ones MediaPlayerCore calls, in its names (the core forwards every
    // engine event here; CodecUtil asks isSeeking).
    boolean canSwitch();
    int getPlaybackState();
    void hardCodecUnSupport(int errorCode, String mimeType);
    boolean isAudioOnly();
    boolean isBuffering();
    boolean isMuted();
    boolean isPlaying();
    boolean isPreparing();
    boolean isRepeat();
    boolean isSeeking();
    void mimeTypeUnSupport(String mimeType);
    void onAudioFormatChanged(SubtitleObject subtitle);
    void onBitrate(long bitrate);
    void onBufferPercent(int percent);
    void onBufferingEnd();
    void onCacheUpdate(String tag, long size);
    /**
     * The only callback besides the queries that returns a value, a boolean.
     */
    boolean onCheckDecoder(int what, int extra, String message, int errCode);
    void onClose();
    void onCodecChanged(int codec);
    void onCompleted();
    void onDisableAudio(String mimeType);
    void onDisplayTimeout();
    void onDuration(long duration);
    void onEncryptIndex(EncryptIndex encryptIndex);
    void onEnded();
    /**
     * Errors arrive two ways: as an Exception here, or as a code and message through onErrorCode.
     */
    void onErr(Exception e);
    void onErrorCode(int errorCode, String message);
    void onExtraViewAdded(View view);
    void onFullScreenChanged(boolean full, int state);
    void onLoaded();
    /**
     * Carries a session id string along with the loading flag.
     */
    void onLoadingChanged(boolean isLoading, String sessionId);
    void onMediaSourceChanged(String url);
    void onMetadata(List<TrackMetadata> groups);
    /**
     * Five numeric values in one call, the last an int state.
     */
    void onMonitorUpdate(long sampleTime, long totalBytes, long checkTimes, long totalMillis, int state);
    void onMute(boolean mute);
    void onNext();
    void onParsed(SubtitleParseResult result);
    void onPause();
    void onPausedByUser();
    void onPlayerResumed();
    void onPlayerSuspended();
    /**
     * Takes current and total times together, while onTimeUpdate takes one time and onProgressStep
     * an int step.
     */
    void onProgress(long currentTime, long totalTime);
    void onProgressStep(int current);
    void onQualityChanged(int quality);
    void onReplay();
    void onResolutionChanged(int width, int height);
    void onRestart();
    void onResume();
    void onRetry();
    void onSeek(long timeUs);
    void onSeekComplete(int what, int extra);
    void onSeekReady();
    void onShow();
    void onSizeChanged(int width, int height);
    void onSourceLoaded(String url);
    /**
     * The two booleans and the track group arrive together in one call.
     */
    void onSourceSwitched(boolean changed, TrackGroup2 trackGroup, boolean merged);
    void onSpeedChanged(int state, long speed);
    void onStopped();
    void onSubtitleChanged(String path);
    void onSubtitleUrl(String path);
    void onSurfaceChanged(int first, int second);
    void onThumbnail(Bitmap bitmap);
    void onTimeUpdate(long time);
    void onTimeout();
    void onTitleChanged(String title);
    void onTracksLoaded(List<Cue> cues);
    void onVideoFormatPrepared(Format format);
    void onVolumeChanged(int value);
    void setLooping2(boolean looping);
}
