/*
 * Declares the callbacks a player sends to its host and the state queries it makes of that host.
 * The callbacks cover playback lifecycle (start, pause, resume, stop, completion, release,
 * restart), progress, buffering and seeking, source, quality and codec switches, subtitle text,
 * cues and URLs, unsupported formats, screen and video size changes, and statistics. The boolean
 * and int methods let the player read the host's view of mute, playing, buffering, seeking,
 * preparing, repeat, switch permission and current state.
 */
package playback;

import android.graphics.Bitmap;

import com.google.android.exoplayer2.Format;
import com.dravovio.bpl.common.TrackMetadata;
import com.dravovio.library.encrypt.EncryptIndex;

import app.subtitle2.Cue;
import media.format.TrackGroup2;

import java.util.List;

public interface PlaybackListener2 {

    void onTimeUpdate(long playTime);

    void onProgress(long buffered, long duration);

    void onStart();

    void onBufferPercent(int percent);

    void onCompleted();

    void onUrlChanged(String url);

    void onStop();

    void onRelease();

    void onCacheUpdate(String url, long current);

    boolean isMuted();

    void onSubtitleChanged(String content);

    void mimeTypeUnSupport(String message);

    void onRetry();

    void onSourceChanged(String url);

    void onThumbnail(Bitmap frame);

    void onLoadingChanged(boolean isLoading, String msg);

    void onEncryptIndex(EncryptIndex index);


    void onVideoSizeChanged(int width, int height);


    void onFullScreenChanged(boolean show, int orientation);

    boolean canSwitch();

    void onReplay();

    void onQualityChanged(int quality);

    void onSourceSwitched(boolean succ, TrackGroup2 track, boolean resetPosition);

    void onPause();

    void setLooping2(boolean looping);

    void onErrorCode(int what, String url);

    void onResume();

    void onTitleChanged(String title);

    void onTracksLoaded(List<Cue> cues);

    void onException(Exception e);

    void onBufferingEnd();

    void onSubtitleUrl(String url);

    boolean isPlaying();


    void onSeekComplete(int duration, int position);

    boolean isBuffering();


    void hardCodecUnSupport(int codec, String mimeType);

    void onNext();

    boolean isPreparing();

    void onSpeedChanged(int duration, long position);

    void onSeek(long to);

    void onCodecChanged(int codec);

    boolean isAudioOnly();

    boolean onCheckDecoder(int width, int rotation, String mimeType, int pixelSize);

    void onEnded();

    void onVolumeChanged(int volume);

    void onReset();

    void onDisableAudio(String msg);

    /**
     * Receives an ExoPlayer Format describing the video track once it is prepared.
     */
    void onVideoFormatPrepared(Format format);

    void onMute(boolean mute);

    void onProgressStep(int which);

    void onClose();

    void onRestart();

    void onPausedByUser();

    void onLoadStart();

    void onSizeChanged(int size, int other);

    void onDuration(long duration);

    void onScreenSize(int width, int height);

    void onBitrate(long bitrate);

    void onFirstFrame();

    void onHide();

    void onShow();

    /**
     * Going by the parameter names, sizes are in kilobytes and the cacheable duration is in
     * seconds.
     */
    void onStatsUpdate(long payload, long bitrateKb, long cacheSizeKb, long cacheableDurationSeconds, int avgBandwidthKb);

    boolean isRepeat();

    boolean isSeeking();

    void onMetadata(List<TrackMetadata> metaData);

    void onLoaded();

    int getCurrState();
}
