/*
 * Contract for a media player: source, headers and encryption index, the prepare, start, pause,
 * seek, stop and release cycle, surface and view setup, and queries for tracks, formats, size and
 * audio. Nested interfaces carry the state, completion, info, filter, view and destroy callbacks,
 * and PlayerState lists seven named states.
 */
package playback;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.dravovio.player.surface.RenderTarget;
import com.dravovio.library.encrypt.EncryptIndex;

import java.util.List;
import java.util.Map;

import attachment.Attachment;

import datasource.ExternalDataSource;

import media.format.TrackFormat;

import media.format.TrackGroup2;

public interface Player {

    void setDataSource(String url);

    void setHeaders(Map<String, String> headers);

    void setEncryptIndex(EncryptIndex encryptIndex);

    void stopPlayback();

    void retryPlayback();

    void prepareAsync();

    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    boolean seekTo(int msec);

    boolean isPlaying();

    boolean isInPlaybackState();

    int getBufferPercentage();

    int getPlaybackState();

    void release();

    /**
     * BasePlayer implements this through PlayerDefaults.reset, which does nothing.
     */
    void reset2();

    void setLooping(boolean looping);

    void setPlaybackSpeed(float playbackSpeed);

    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder sh);

    int getAudioSessionId();

    void setSubtitleUrls(String[] urls);

    void setRepeatMode(int repeatMode);

    int getRepeatMode();

    boolean isFormatSupported(String type);

    boolean supportsCodec(String type);

    void setDrmCallback(ExternalDataSource.Factory dataSourceFactory);

    boolean isReleased();

    void setBackgroundColor(int backgroundColor);

    void setLayoutParams(ViewGroup.LayoutParams layoutParams);

    void resetSurface();

    void releaseSurface();

    boolean isPrepared();

    int getVideoWidth();

    int getVideoHeight();

    void setMuted(boolean isMuted);

    boolean isTrackSupported(int trackType);

    TrackFormat getMetadata();

    void setPlayWhenReady(boolean playWhenReady);

    int getSurfaceType();

    boolean supportsBufferingProgress();

    RenderTarget getRenderView2();

    int getSessionId();

    TrackFormat getMediaInfo();

    TrackGroup2 getVideoSize();

    List<Attachment> getAttachments();

    long getBufferedDuration();

    /**
     * BasePlayer keeps one of these in stateListener and clears it on release.
     */
    interface PlayerStateListener {
        void onPlayerReady();
        void onPlayerStart();
        void onPlayerPause();
        void onPlayerCoreCreated();
        void onStateCodeChanged(int stateCode);

        void onPlayerAttached(Player player);
        void onPlayerDetached(Player player);
        void onPlayerChanged(Player newPlayer);
    }

    /**
     * Its single method receives the player that finished; BasePlayer stores it as
     * preparedListener.
     */
    interface ReadyListener {
        void onCompletion(Player playerInner);
    }

    interface InfoListener {
        boolean onInfo(Player playerInner, int what, Object extra);
    }

    interface FilterListener {
        boolean onFilter(Player playerInner, boolean varMap);
    }

    interface ViewListener {
        void onViewBound(View view);
        void onSurfaceCreated();
    }

    /**
     * BasePlayer.release calls onDestroy on the stored listener before clearing all listeners.
     */
    interface DestroyListener {
        void onDestroy();
    }

    /**
     * getPlaybackState returns an int, and nothing in these files converts it to these constants.
     */
    enum PlayerState {
        UNSTARTED,

        ENDED,

        PLAYING,

        PAUSED,

        BUFFERING,

        CUED,

        NONE
    }

}
