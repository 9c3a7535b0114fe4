/*
 * Declares the contract of a media player engine: source setup, surface and display targets,
 * playback control, state and track queries, and registration of one listener per nested callback
 * type. The queries return positions and durations as int, while PositionListener and the time
 * callbacks of PlayerEventListener use long.
 */
package app.player;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.dravovio.library.encrypt.EncryptIndex;

import app.subtitle2.Cue;
import attachment.Attachment;
import media.format.TrackFormat;
import media.format.TrackGroup2;
import player.listener.EventCallback;

import java.util.List;
import java.util.Map;

public interface Player {
    int DEFAULT_TYPE = 3;
    void setPlayOffset(String mimeType, long offset);
    /**
     * Takes several URIs in one call plus a header map, and is declared to throw Exception, so
     * every caller must catch or pass it on.
     */
    void setDataSource(Uri[] dataSources, Map<String, String> headers) throws Exception;
    boolean isInitialized();
    boolean isPrepared();
    int getSelectedTrack();
    void setVolume(int volume, float volume2);
    /**
     * Takes an int like getCurrentPosition and getDuration, not the long values that the listeners
     * report.
     */
    void seekTo(int position);
    void setSubtitleSurface(SurfaceHolder holder);
    void releaseSubtitleSurface(SurfaceHolder holder);
    void setSurface(Surface surface);
    void releaseDisplay();
    void releaseTexture();
    void setTextureView(TextureView textureView);
    void setSurfaceView(@Nullable SurfaceView surfaceView);
    void setSpeed(float speed);
    void setSurfaceHolder(SurfaceHolder holder);
    void setPositionListener(PositionListener listener);
    void setAutoPlay(boolean autoPlay);
    void setProgress(int progress);
    void reset();
    void start();
    void pause();
    int getAudioTrack();
    int getPlayerType();
    int getDuration();
    int getCurrentPosition();
    int getBufferPercentage();
    int getVideoWidth();
    int getVideoHeight();
    boolean isPlaying();
    boolean supportsBufferingProgress();
    void setInfoListener(InfoListener listener);
    void setFrameListener(FrameListener listener);
    void setBufferUpdateListener(PrepareListener listener);
    void setOnReadyListener(ReadyListener listener);
    void setOnPcmDataListener(EventCallback listener);
    void setScreenOn(boolean keepScreenOn);
    void setExtraInfoListener(ExtraInfoListener listener);
    TrackGroup2 getMediaState();
    TrackFormat getMediaInfo();
    TrackFormat getTrackFormat();
    void setStartListener(StartListener listener);
    List<Attachment> getAttachments();
    void setCompletionListener(CompletionListener listener);
    void setLooping(boolean looping);
    void setStreamType(int streamType);
    /**
     * Starts the asynchronous preparation; results arrive through StartListener and
     * PlayerEventListener. True keeps the position set before preparing.
     */
    void setMuted(boolean muted);
    void release();
    boolean isSourceSupported(String url);
    boolean isFormatSupported(String mimeType);
    int getBufferingProgress();
    long getBitrate();
    void setEventListener(PlayerEventListener listener);
    void setEncryptIndexListener(EncryptIndexListener listener);
    void onSubtitleSurfaceChanged(SurfaceHolder holder, int width, int height);
    /**
     * The only method here that takes a StateListener, whose callbacks cover surface creation and
     * size changes.
     */
    void setConfig(StateListener listener);

    /**
     * Registered through setBufferUpdateListener, the only method that takes this type;
     * onPrepareError hands back the player and an int code.
     */
    interface PrepareListener {
        void onPrepareStart();

        void onPrepareError(Player player, int what);
    }

    /**
     * Set with setInfoListener; each size change comes with a rotation value.
     */
    interface InfoListener {
        void onVideoSizeChanged(Player player, int width, int height, int rotation);
    }

    /**
     * Receives the audio session id of the core.
     */
    interface FrameListener {

        /**
         * Registered through setFrameListener.
         */
        void onFrame(int audioSessionId);
    }

    /**
     * Set with setOnReadyListener.
     */
    interface ReadyListener {
        void onReady(Player player);
    }

    interface ExtraInfoListener {
        /**
         * Set with setExtraInfoListener; unlike most callbacks here, it returns a boolean to the
         * code that calls it.
         */
        boolean onExtraInfo(Player player, int what, int arg1, String arg2, int arg3);
    }

    /**
     * Set with setStartListener.
     */
    interface StartListener {

        void onStart(Player p);
    }

    /**
     * Set with setCompletionListener.
     */
    interface CompletionListener {
        void onCompletion(Player p);
    }

    interface PositionListener {
        /**
         * Set with setPositionListener; the position is a long, unlike the int used by seekTo and
         * getCurrentPosition.
         */
        void onPosition(long position);
    }

    interface StateListener {
        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);
    }

    /**
     * Set with setEncryptIndexListener.
     */
    interface EncryptIndexListener {
        void onEncryptIndex(EncryptIndex encryptIndex);
    }

    /**
     * The broad event sink set with setEventListener; every method returns void except
     * onCustomEvent, which returns a boolean.
     */
    interface PlayerEventListener {
        void onPrepared();

        void onVideoSizeChanged(int width, int height);

        void onPlayStateChange(boolean isPlaying, String tag);

        void onLoadingChange(boolean isLoading);

        void onSeekStart();

        void onSeekEnd();

        void onDuration(long time);

        void onTimeChanged(long time);

        void onBufferUpdate(long buffer, long max2);

        void onVideoFormatPrepared(Format format);

        void onQualityChange(int quality);

        void onBitrate(long bitrate);

        void onException(Exception exception);
        void onRecovered();

        boolean onCustomEvent(Player player, int what, int message);

        void onEnd();

        /**
         * The decode and render counters are long, while the bandwidth estimate is an int, unlike
         * getBitrate and onBitrate, which use long.
         */
        void onStatistics(long videoDecodeCount, long audioDecodeCount, long videoRenderCount, long audioRenderCount, int bandwidthMeterEstimateBitrate);

        void hardCodecUnSupport(int what, String message);
        void onIdle();
        void mimeTypeUnSupport(String mimeType);
        void onTrackChanged(boolean changed, TrackGroup2 trackGroup, boolean hasSubtitles);
        void onSubtitles(List<Cue> subtitles);
        void onWarning(int what, String message);
        void onStall();
        void onSourceLoaded(String url);
        void onSourceError(String url);

        void onFirstFrame();

        void onSourceChange(String tag, long time);

        void onStop();

        void onFormatChanged(Format format);
        void onDecoderWarning(String format);
        void onSnapshot(Bitmap snapshot);

        void onRenderStateChange(boolean render, int src);

        void onTimeUpdate(int pts, long diffTs);
        void onDisableAudio(String format);

        void onMutedChanged(boolean muted);
    }
}
