/*
 * Adapts android.media.MediaPlayer to the Player interface. The constructor accepts only a
 * PlayerConfigImpl, creates the MediaPlayer, applies the audio session id kept in a static field,
 * and adds a track selector plus, when autoPlay is set, a BufferedProgressHandler that tracks
 * buffering. Several listener setters install one MediaPlayer listener that forwards to the given
 * Player callback, while the stored infoListener also receives synthetic buffering-end events from
 * the info and prepared handlers. A TextureView given to setTextureView is watched through the
 * SurfaceTextureListener methods so its retained texture can be reattached, and release tears down
 * the monitor, MediaPlayer, surface and any encrypted source file.
 */
package app.player.tracks;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import app.media.crypt.EncryptedMediaDataSource;

import app.player.Player;
import app.player.PlayerConfig;
import app.player.PlayerHelper;
import app.player.PlayerInfo;


import device.IoUtils;
import device.Logger2;
import device.MediaUtils;

import media.format.TrackFormat;
import media.format.TrackGroup2;

import player.buffer.BufferedProgressHandler;

import player.listener.EventCallback;

import playback.PlaybackListener;

import task.Task;
import task.TaskExecutor;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;

public class SystemMediaPlayer implements Player, TextureView.SurfaceTextureListener {
    // ExoPlayer 2.19 has no shared session id on DefaultAudioSink (the fork had); the one both cores share is kept here.
    public static int sharedAudioSessionId;
    /**
     * Starts true and is cleared by the first buffering-start info event; nothing here sets it
     * back, and onPrepared reads it to decide whether to report a buffering end.
     */
    public boolean autoStart = true;
    /**
     * Raw percentage from the last buffering update; reset sets it back to 0.
     */
    public int bufferPercentage;
    /**
     * Opened by setDataSource for encrypted local files and closed in release.
     */
    public RandomAccessFile encryptedFile;
    public Player.PlayerEventListener infoListener;
    public Player.FrameListener playerCallback;
    public MediaPlayer mediaPlayer;
    /**
     * Null when autoPlay was off at construction, so every use is null-checked.
     */
    public BufferedProgressHandler monitor;
    public PlayerInfo playerHelper;
    public TextureView textureView;
    public PlayerConfig.PlayerConfigImpl params;
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    /**
     * videoHeight and videoWidth hold the last size reported by the size-changed listener and stay
     * 0 until the first report.
     */
    public int videoHeight;
    public int videoWidth;

    public SystemMediaPlayer(PlayerConfig playerConfig) {
        // Any other PlayerConfig type falls through to the IllegalArgumentException below.
        if (playerConfig instanceof PlayerConfig.PlayerConfigImpl) {
            this.params = (PlayerConfig.PlayerConfigImpl) playerConfig;
            MediaPlayer mediaPlayer = new MediaPlayer();
            this.mediaPlayer = mediaPlayer;
            int sessionId = SystemMediaPlayer.sharedAudioSessionId;
            // Reusing a stored session id lets this player share the audio session captured by an
            // earlier instance.
            if (sessionId > 0) {
                mediaPlayer.setAudioSessionId(sessionId);
            }
            this.playerHelper = new MediaPlayerTrackSelector(this.mediaPlayer);
            // supportsBufferingProgress always returns true, so the buffering monitor is created
            // whenever autoPlay is set.
            if (supportsBufferingProgress() && this.params.autoPlay) {
                this.monitor = new BufferedProgressHandler(this, this.params.handler);
            }
            return;
        }
        throw new IllegalArgumentException("This params must instanceof PlayerCoreParamsImpl!");
    }

    @Override
    public int getPlayerType() {
        // The same value is passed to MediaUtils.isRequestSupported in onPrepared.
        return 1001;
    }

    @Override
    public boolean supportsBufferingProgress() {
        return true;
    }

    /**
     * The state listener is ignored; nothing is stored.
     */
    @Override
    public void setConfig(Player.StateListener stateListener) {
    }

    @Override
    public void setEventListener(final Player.PlayerEventListener playerEventListener) {
        // Kept in a field because the prepared handler, the first-frame case below and
        // setPlayOffset also send it events.
        this.infoListener = playerEventListener;
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer player, int what, int extra) {
                    Logger2.logInfo("QT_SystemMediaPlayer", "onInfo what=" + what + "--extra=" + extra);
                    // 701 and 702 are MediaPlayer's MEDIA_INFO_BUFFERING_START and
                    // MEDIA_INFO_BUFFERING_END; a start also clears autoStart, which stops
                    // onPrepared from reporting its own buffering end when
                    // MediaUtils.isRequestSupported(1001) holds.
                    if (what == 701) {
                        Logger2.logInfo("QT_SystemMediaPlayer", "BufferingStart currPos = " + SystemMediaPlayer.this.getCurrentPosition());
                        if (SystemMediaPlayer.this.monitor != null) {
                            SystemMediaPlayer.this.monitor.onBufferingStart();
                        }
                        SystemMediaPlayer.this.autoStart = false;
                    } else if (what == 702) {
                        Logger2.logInfo("QT_SystemMediaPlayer", "BufferingEnd");
                        if (SystemMediaPlayer.this.monitor != null) {
                            SystemMediaPlayer.this.monitor.onBufferingEnd();
                        }
                    } else if (what == Player.DEFAULT_TYPE) {
                        Logger2.logInfo("QT_SystemMediaPlayer", "onRenderedFirstFrame");
                        if (SystemMediaPlayer.this.monitor != null) {
                            SystemMediaPlayer.this.monitor.onBufferingEnd();
                        }
                        if (SystemMediaPlayer.this.infoListener != null) {
                            SystemMediaPlayer.this.infoListener.onCustomEvent(SystemMediaPlayer.this, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                        }
                    }
                    // Every info event, including those handled above, is forwarded raw; the
                    // listener's answer tells MediaPlayer whether it was handled, and with no
                    // listener it is reported as unhandled.
                    Player.PlayerEventListener playerEventListener2 = playerEventListener;
                    if (playerEventListener2 != null) {
                        return playerEventListener2.onCustomEvent(SystemMediaPlayer.this, what, extra);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void setCompletionListener(final Player.CompletionListener completionListener) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            // The completion listener is attached to MediaPlayer's seek-complete event, so it
            // fires after each finished seek.
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer player) {
                    Player.CompletionListener completionListener2 = completionListener;
                    if (completionListener2 != null) {
                        completionListener2.onCompletion(SystemMediaPlayer.this);
                    }
                }
            });
        }
    }

    @Override
    public void setExtraInfoListener(final Player.ExtraInfoListener extraInfoListener) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    // When the factory reports state 6 the error is consumed as handled, without
                    // resetting the monitor or notifying the listener.
                    if (SystemMediaPlayer.this.params.factory != null && SystemMediaPlayer.this.params.factory.getCurrState() == 6) {
                        return true;
                    }
                    // Otherwise buffering tracking is reset and the error is passed on with an
                    // empty message and 100000 as the last argument.
                    if (SystemMediaPlayer.this.monitor != null) {
                        SystemMediaPlayer.this.monitor.reset();
                    }
                    Player.ExtraInfoListener extraInfoListener2 = extraInfoListener;
                    if (extraInfoListener2 != null) {
                        return extraInfoListener2.onExtraInfo(SystemMediaPlayer.this, what, extra, "", 100000);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void setStreamType(int streamType) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setAudioStreamType(streamType);
        }
    }

    @Override
    public void setInfoListener(final Player.InfoListener infoListener) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
                    // The size is stored before notifying so getVideoWidth and getVideoHeight
                    // already return it inside the callback; the last argument passed on is always
                    // 0.
                    SystemMediaPlayer.this.videoWidth = width;
                    SystemMediaPlayer.this.videoHeight = height;
                    Player.InfoListener infoListener2 = infoListener;
                    if (infoListener2 != null) {
                        infoListener2.onVideoSizeChanged(SystemMediaPlayer.this, width, height, 0);
                    }
                }
            });
        }
    }

    @Override
    public void setOnReadyListener(final Player.ReadyListener readyListener) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            // The ready listener is attached to MediaPlayer's playback-completion event.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    Player.ReadyListener readyListener2 = readyListener;
                    if (readyListener2 != null) {
                        readyListener2.onReady(SystemMediaPlayer.this);
                    }
                }
            });
        }
    }

    /**
     * Subtitle, PCM, position, encrypt-index and several query methods below are handled entirely
     * by PlayerHelper static methods that take this player.
     */
    @Override
    public void releaseSubtitleSurface(SurfaceHolder surfaceHolder) {
        PlayerHelper.setDisplayHolder(this, surfaceHolder);
    }

    @Override
    public void setOnPcmDataListener(EventCallback eventCallback) {
        PlayerHelper.setPcmDataListener(this, eventCallback);
    }

    @Override
    public void setPositionListener(Player.PositionListener positionListener) {
        PlayerHelper.setPositionListener(this, positionListener);
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        Logger2.logInfo("QT_SystemMediaPlayer", "setDisplay");
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    @Override
    public boolean isSourceSupported(String value) {
        PlayerInfo playerInfo = this.playerHelper;
        if (playerInfo != null) {
            return playerInfo.isMimeSupported(value);
        }
        return false;
    }

    @Override
    public boolean isFormatSupported(String value) {
        PlayerInfo playerInfo = this.playerHelper;
        if (playerInfo != null) {
            return playerInfo.isSchemeAllowed(value);
        }
        return false;
    }

    @Override
    public void setDataSource(Uri[] uris, Map<String, String> headers) throws Exception {
        // Only the first URI is used, so a non-null array must hold at least one element; a null
        // array leaves the data source unset.
        if (uris == null) {
            return;
        }
        String path = uris[0].getPath();
        // The encrypted branch needs API 23 or higher, a non-empty path naming an existing local
        // file, and an encryptIndex in the config. A remote URI's path does not exist locally and
        // falls through to the plain branch; headers are not used on the encrypted branch.
        if (Build.VERSION.SDK_INT >= 23 && !TextUtils.isEmpty(path) && new File(path).exists() && this.params.encryptIndex != null) {
            Logger2.logWarning("QT_SystemMediaPlayer", "encrypt video, use decryptMediaSource filePath=" + path);
            // The file stays open for the player's reads and is kept so release can close it.
            RandomAccessFile randomAccessFile = new RandomAccessFile(path, "r");
            this.encryptedFile = randomAccessFile;
            this.mediaPlayer.setDataSource(new EncryptedMediaDataSource(this.params.encryptIndex, randomAccessFile));
            return;
        }
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            // The headers map only reaches MediaPlayer on the API 14+ overload; the string form
            // drops it.
            if (Build.VERSION.SDK_INT >= 14) {
                mediaPlayer.setDataSource(this.params.context, uris[0], headers);
            } else {
                mediaPlayer.setDataSource(uris[0].toString());
            }
        }
    }

    @Override
    public void setEncryptIndexListener(Player.EncryptIndexListener encryptIndexListener) {
        PlayerHelper.setEncryptIndexListener(this, encryptIndexListener);
    }

    @Override
    public void setScreenOn(boolean enabled) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setScreenOnWhilePlaying(enabled);
        }
    }

    @Override
    public void setSubtitleSurface(SurfaceHolder surfaceHolder) {
        PlayerHelper.setPreviewHolder(this, surfaceHolder);
    }

    @Override
    public boolean isInitialized() {
        // Initialization state is whatever PlayerHelper.isSeeking reports for this player.
        return PlayerHelper.isSeeking(this);
    }

    @Override
    public boolean isPrepared() {
        // Always true, whether or not preparation has finished.
        return true;
    }

    @Override
    public void setLooping(boolean enabled) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(enabled);
        }
    }

    @Override
    public void setVolume(int effectId, float sendLevel) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.attachAuxEffect(effectId);
            this.mediaPlayer.setAuxEffectSendLevel(sendLevel);
        }
    }

    @Override
    public void setStartListener(final Player.StartListener startListener) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    Logger2.logWarning("QT_SystemMediaPlayer", "onPrepared");
                    // A buffering end is reported when MediaUtils.isRequestSupported(1001) is
                    // false or autoStart is still true. Example: if a buffering-start info event
                    // arrived before preparation finished and the request is supported, autoStart
                    // is false and no synthetic end is sent, leaving the real 702 event to close
                    // buffering.
                    if (!MediaUtils.isRequestSupported(1001) || SystemMediaPlayer.this.autoStart) {
                        if (SystemMediaPlayer.this.monitor != null) {
                            SystemMediaPlayer.this.monitor.onBufferingEnd();
                        }
                        if (SystemMediaPlayer.this.infoListener != null) {
                            SystemMediaPlayer.this.infoListener.onCustomEvent(SystemMediaPlayer.this, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                        }
                    }
                    // The start listener is called only after the buffering notifications above.
                    Player.StartListener startListener2 = startListener;
                    if (startListener2 != null) {
                        startListener2.onStart(SystemMediaPlayer.this);
                    }
                    // Needs a frame listener and a positive session id; the static id is filled
                    // only once, while the callback always receives this player's own id.
                    if (SystemMediaPlayer.this.playerCallback != null && SystemMediaPlayer.this.mediaPlayer != null && SystemMediaPlayer.this.mediaPlayer.getAudioSessionId() > 0) {
                        int sessionId = SystemMediaPlayer.sharedAudioSessionId;
                        if (sessionId == 0) {
                            sessionId = SystemMediaPlayer.this.mediaPlayer.getAudioSessionId();
                            SystemMediaPlayer.sharedAudioSessionId = sessionId;
                        }
                        SystemMediaPlayer.this.playerCallback.onFrame(SystemMediaPlayer.this.mediaPlayer.getAudioSessionId());
                    }
                    // Track loading is started here, after preparation and after the listeners
                    // above have run.
                    if (SystemMediaPlayer.this.playerHelper != null && (SystemMediaPlayer.this.playerHelper instanceof MediaPlayerTrackSelector)) {
                        ((MediaPlayerTrackSelector) SystemMediaPlayer.this.playerHelper).loadTracksAsync();
                    }
                }
            });
        }
    }

    @Override
    public void start() {
        Logger2.logInfo("QT_SystemMediaPlayer", "start");
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void setFrameListener(Player.FrameListener bufferingListener) {
        // Read only in onPrepared, so it must be set before preparation finishes to receive the
        // audio session id.
        this.playerCallback = bufferingListener;
    }

    @Override
    public void setBufferUpdateListener(Player.PrepareListener bufferUpdateListener) {
        // The percentage is stored for getBufferPercentage; the listener itself goes to the
        // monitor, so when the monitor is null it is not kept anywhere.
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer player, int percent) {
                    SystemMediaPlayer.this.bufferPercentage = percent;
                }
            });
        }
        BufferedProgressHandler bufferedProgressHandler = this.monitor;
        if (bufferedProgressHandler != null) {
            bufferedProgressHandler.setListener(bufferUpdateListener);
        }
    }

    @Override
    public void setTextureView(TextureView textureView) {
        Logger2.logInfo("QT_SystemMediaPlayer", "setVideoTextureView");
        // Nothing happens for an unavailable view: no surface is made and this class is not
        // registered for its later availability callback.
        if (this.mediaPlayer != null && textureView != null && textureView.isAvailable()) {
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            this.surfaceTexture = surfaceTexture;
            Surface surface = new Surface(surfaceTexture);
            this.surface = surface;
            this.mediaPlayer.setSurface(surface);
            // Registering this class lets onSurfaceTextureAvailable reattach the retained texture
            // when the view gets a new one.
            textureView.setSurfaceTextureListener(this);
            this.textureView = textureView;
        }
    }

    @Override
    @TargetApi(14)
    public void setSurface(Surface surface) {
        Logger2.logInfo("QT_SystemMediaPlayer", "setSurface");
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void setSurfaceView(SurfaceView surfaceView) {
        PlayerHelper.setSurfaceViewTarget(this, surfaceView);
    }

    @Override
    public void onSubtitleSurfaceChanged(SurfaceHolder surfaceHolder, int width, int height) {
        PlayerHelper.updateSurfaceSize(this, surfaceHolder, width, height);
    }

    @Override
    public int getBufferingProgress() {
        // Progress comes from the monitor, so it reads 0 whenever autoPlay was off at
        // construction.
        BufferedProgressHandler bufferedProgressHandler = this.monitor;
        if (bufferedProgressHandler != null) {
            return bufferedProgressHandler.getProgressValue();
        }
        return 0;
    }

    @Override
    public void setSpeed(float speed) {
        // Speed changes need API 23; a speed of 0 or below is ignored, and any exception from
        // MediaPlayer is logged instead of thrown.
        if (this.mediaPlayer != null && Build.VERSION.SDK_INT >= 23) {
            try {
                PlaybackParams playbackParams = this.mediaPlayer.getPlaybackParams();
                Logger2.logInfo("QT_SystemMediaPlayer", "setPlaySpeed=" + speed);
                if (speed > 0.0f) {
                    playbackParams.setSpeed(speed);
                    this.mediaPlayer.setPlaybackParams(playbackParams);
                }
            } catch (Exception e) {
                Logger2.logError("QT_SystemMediaPlayer", "setSpeed error=" + e.toString());
            }
        }
    }

    @Override
    public void setMuted(boolean enabled) {
        // The argument is unused: the call starts asynchronous preparation, then signals
        // BUFFERING_START to the event listener and the monitor; the matching end comes from
        // onPrepared or a later info event.
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.prepareAsync();
        }
        Player.PlayerEventListener playerEventListener = this.infoListener;
        if (playerEventListener != null) {
            playerEventListener.onCustomEvent(this, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        }
        BufferedProgressHandler bufferedProgressHandler = this.monitor;
        if (bufferedProgressHandler != null) {
            bufferedProgressHandler.onBufferingStart();
        }
    }

    @Override
    public void setProgress(int value) {
        PlayerHelper.setVideoScale(this, value);
    }

    @Override
    public void setAutoPlay(boolean muted) {
        // muted true sets both channels to volume 0, false sets them to 1.
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            float volume = 0.0f;
            if (!muted) {
                volume = 1.0f;
            }
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public int getBufferPercentage() {
        return this.bufferPercentage;
    }

    @Override
    public int getCurrentPosition() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public long getBitrate() {
        return PlayerHelper.getBitrate(this);
    }

    @Override
    public int getVideoWidth() {
        return this.videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return this.videoHeight;
    }

    @Override
    public boolean isPlaying() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void pause() {
        Logger2.logInfo("QT_SystemMediaPlayer", "pause");
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void releaseTexture() {
        Logger2.logWarning("QT_SystemMediaPlayer", "releaseTexture");
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        if (surfaceTexture != null) {
            surfaceTexture.release();
            // Nulling the field makes a later onSurfaceTextureAvailable wrap the new texture
            // instead of reattaching this one.
            this.surfaceTexture = null;
        }
    }

    @Override
    public void release() {
        Logger2.logWarning("QT_SystemMediaPlayer", "release");
        // The monitor is cancelled first so it stops before the MediaPlayer it watches is
        // released; the surface field is nulled even if its release throws.
        BufferedProgressHandler bufferedProgressHandler = this.monitor;
        if (bufferedProgressHandler != null) {
            bufferedProgressHandler.cancel();
        }
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        Surface surface = this.surface;
        if (surface != null) {
            try {
                surface.release();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.surface = null;
            }
        }
        IoUtils.closeQuietly(this.encryptedFile);
    }

    @Override
    public void reset() {
        // Only the buffer percentage is cleared here; video size, autoStart and the monitor keep
        // their values while MediaPlayer returns to idle.
        this.bufferPercentage = 0;
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    @Override
    public void seekTo(int msec) {
        Logger2.logInfo("QT_SystemMediaPlayer", "seekTo msec=" + msec);
        // Negative targets clamp to 0, e.g. seekTo(-500) seeks to 0.
        if (msec < 0) {
            msec = 0;
        }
        BufferedProgressHandler bufferedProgressHandler = this.monitor;
        if (bufferedProgressHandler != null) {
            bufferedProgressHandler.onSeek();
        }
        // The position is read before seeking so the factory gets both target and origin: seeking
        // from 12000 to 30000 calls onVideoSizeSet(30000, 12000).
        int currentPosition = getCurrentPosition();
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
        PlaybackListener playbackListener = this.params.factory;
        if (playbackListener != null) {
            playbackListener.onVideoSizeSet(msec, currentPosition);
        }
    }

    @Override
    public void releaseDisplay() {
    }

    @Override
    public List getAttachments() {
        return PlayerHelper.getSubtitles(this);
    }

    @Override
    public int getAudioTrack() {
        return PlayerHelper.getLastState(this);
    }

    @Override
    public TrackFormat getMediaInfo() {
        return PlayerHelper.getTrackInfo(this);
    }

    @Override
    public int getSelectedTrack() {
        return PlayerHelper.getPlayerType(this);
    }

    @Override
    public TrackFormat getTrackFormat() {
        return PlayerHelper.getCurrentMediaInfo(this);
    }

    @Override
    public TrackGroup2 getMediaState() {
        // Returns null when there is no track selector.
        PlayerInfo playerInfo = this.playerHelper;
        if (playerInfo != null) {
            return playerInfo.getTrackState();
        }
        return null;
    }

    @Override
    public void setPlayOffset(final String path, final long timeMs) {
        // The frame grab runs as a TaskExecutor task instead of on the caller, and onSnapshot is
        // called from that task; with no event listener the bitmap is dropped.
        TaskExecutor.execute(new Task() {
            @Override
            public void run() {
                Bitmap videoFrame = MediaUtils.getVideoFrame(path, timeMs, SystemMediaPlayer.this.params.context);
                if (SystemMediaPlayer.this.infoListener != null) {
                    SystemMediaPlayer.this.infoListener.onSnapshot(videoFrame);
                }
            }
        });
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Logger2.logWarning("QT_SystemMediaPlayer", "onSurfaceTextureAvailable...");
        try {
            // When setTextureView retained a texture, the new one is released and the retained one
            // is put back on the view and wrapped in a new Surface, so the player keeps drawing to
            // the original texture; setSurfaceTexture needs API 16. Without a retained texture,
            // the new one is wrapped directly and not stored.
            if (this.surfaceTexture != null) {
                TextureView textureView = this.textureView;
                if (textureView != null && this.mediaPlayer != null && surfaceTexture != null && Build.VERSION.SDK_INT >= 16) {
                    surfaceTexture.release();
                    textureView.setSurfaceTexture(this.surfaceTexture);
                    this.mediaPlayer.setSurface(new Surface(this.surfaceTexture));
                }
            } else if (this.mediaPlayer != null && surfaceTexture != null) {
                this.mediaPlayer.setSurface(new Surface(surfaceTexture));
            }
        } catch (Exception e) {
            Logger2.logError("QT_SystemMediaPlayer", "setSurface error=" + e.toString());
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Logger2.logWarning("QT_SystemMediaPlayer", "onSurfaceTextureDestroyed...");
        // Returning false tells TextureView not to release the texture itself; it stays with this
        // class until releaseTexture.
        return false;
    }
}
