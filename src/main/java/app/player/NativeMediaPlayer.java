/*
 * Wraps one Player core, chosen and built through PlayerStrategy, and passes its callbacks on to a
 * PlaybackListener2 controller while keeping a video surface and an optional subtitle surface in
 * step with it. initVideoView must run first: it records the surface type, creates the video
 * SurfaceProvider and builds the strategy. setSubtitleUrls then parses the sources and calls
 * openVideo, which builds the core, attaches every listener object held in fields here and hands
 * over the data source. Core callbacks update the shared flags (prepared, videoReady, audioReady),
 * sizes and first-frame markers before forwarding. A seek requested too early is parked in
 * seekWhenPrepared and replayed by the readiness callbacks, and reset2 tears everything down and
 * clears controller and core.
 */
package app.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.Format;
import com.dravovio.bpl.common.TrackMetadata;
import com.dravovio.player.surface.RenderTarget;
import com.dravovio.player.surface.SurfaceProvider;
import com.dravovio.player.surface.VideoSurface;
import com.dravovio.library.encrypt.EncryptIndex;
import app.media.ExoMediaPlayerAdapter;
import app.player.tracks.SystemMediaPlayer;
import app.subtitle2.Cue;
import player.control.PlaybackControl;
import attachment.Attachment;
import datasource.ExternalDataSource;
import device.Logger2;
import media.format.TrackFormat;
import media.format.TrackGroup2;
import playback.PlaybackListener;
import playback.PlaybackListener2;
import player.listener.EventCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

public class NativeMediaPlayer extends BasePlayer implements PlayerStrategy.PlayerCapability, PlaybackControl, PlaybackListener {

    private static final String TAG = "QT_NativeMediaPlayer";

    /**
     * The active player, built by openVideo. It is null before the first openVideo and after onEnd
     * or reset2, so nearly every method checks it before calling through.
     */
    public Player core = null;
    /**
     * Set by PrepareListener.onStart or prepareAsync and cleared by openVideo before a new core is
     * built and by reset2. Together with isInPlaybackState it gates start, seek, size and position
     * queries.
     */
    public boolean prepared;
    /**
     * videoReady and audioReady are the readiness flags isTrackSupported checks: videoReady when a
     * video surface is used, audioReady when surfaceType is -1.
     */
    public boolean videoReady;
    public boolean audioReady;
    /**
     * First-frame markers, so controller.onLoadStart and controller.onNext fire once per opened
     * source. openVideo and reset2 both clear them.
     */
    public boolean videoFrameRendered = false;
    public boolean audioFrameRendered = false;
    /**
     * Set by setSubtitleUrls. openVideo does nothing while it is null or empty, and retryPlayback
     * reads only the first entry.
     */
    public Uri[] sources;
    public Map<String, String> headers;
    public Handler handler;
    public PlayerStrategy factory;
    /**
     * Set by initVideoView. -1 means no video surface: no surface is created, audio readiness
     * decides seeks, and openVideo rebuilds the core on every call.
     */
    public int surfaceType;
    public PrepareListener prepareListener;
    public ExternalDataSource.Factory callback;
    public String userAgent;
    public EncryptIndex encryptIndex;
    /**
     * Pending seek position. 0 means none, so a deferred request to position 0 cannot be told
     * apart from no request.
     */
    public int seekWhenPrepared;
    public int videoWidth;
    public int videoHeight;
    /**
     * The last position read from the core, returned by getCurrentPosition whenever the core
     * cannot be queried.
     */
    public int lastPosition = 0;
    public boolean preferHardware;
    public boolean looping;
    /**
     * Holds the first positive duration read. openVideo sets it to -1, and getDuration overwrites
     * it with -1 while the player is not queryable.
     */
    public int cachedDuration;
    /**
     * videoMode and scale use -1 for not set. createSubtitleSurface reapplies them to the
     * providers when it builds the subtitle surface.
     */
    public int videoMode = -1;
    public float scale = -1f;
    /**
     * Layout params and layout mode held until the subtitle surface exists. createSubtitleSurface
     * applies both, and clears only the params.
     */
    public ViewGroup.LayoutParams pendingLayoutParams = null;
    public int pendingLayoutMode = -1;
    public PlaybackListener2 controller;
    public VideoSurface videoSurface;
    public VideoSurface subtitleSurface;
    public SurfaceProvider videoSurfaceProvider;
    public SurfaceProvider subtitleSurfaceProvider;

    /**
     * Start listener installed on each core by openVideo. It carries the seek position pending at
     * open time, or a later one given through setSeekPosition, and hands it to
     * controller.onVolumeChanged once the core starts.
     */
    public final class PrepareListener implements Player.StartListener {
        public PrepareListener(int position) {
            seekPosition = position;
        }

        public void setSeekPosition(int position) {
            seekPosition = position;
        }

        @Override
        public void onStart(Player player) {
            // prepared must be true before start() or the seek replay below, since both check it.
            prepared = true;
            if (controller != null) {
                controller.onVolumeChanged(seekPosition);
            }
            seekPosition = 0;
            // The size is read straight from the core here, not through getVideoWidth, so it does
            // not depend on the controller state.
            videoWidth = player.getVideoWidth();
            videoHeight = player.getVideoHeight();
            Logger2.logInfo(TAG, "onPrepared mVideoWidth=" + videoWidth + " mVideoHeight=" + videoHeight);
            // With a known size and a video surface, both surfaces are pinned to the video size.
            // Auto-start then happens here only if the video surface already measures exactly that
            // size. Example: video 1920x1080 on a surface still at 1280x720 skips start() in this
            // callback.
            if (videoWidth != 0 && videoHeight != 0 && videoSurface != null) {
                videoSurface.setFixedSize(videoWidth, videoHeight);
                if (subtitleSurface != null) {
                    subtitleSurface.setFixedSize(videoWidth, videoHeight);
                }
                if (videoSurface.getSurfaceWidth() == videoWidth && videoSurface.getSurfaceHeight() == videoHeight) {
                    if (controller != null) {
                        if (controller.getCurrState() == 3) {
                            start();
                        }
                    }
                }
            } else {
                // Without a known size or a video surface, playback starts at once when the
                // controller state is 3.
                if (controller != null) {
                    if (controller.getCurrState() == 3) {
                        start();
                    }
                }
            }
            // Replays a parked seek. For player types other than 1004 and 1008, isTrackSupported
            // goes through seekTo, which parks the position again on failure, so the value is
            // cleared only when the seek actually ran.
            if (seekWhenPrepared != 0) {
                Logger2.logInfo(TAG, "onPrepared mSeekWhenPrepared = " + seekWhenPrepared);
                if (isTrackSupported(seekWhenPrepared)) {
                    seekWhenPrepared = 0;
                }
            }
        }

        /**
         * Value passed to controller.onVolumeChanged at start, then reset to 0 so a second onStart
         * passes 0.
         */
        public int seekPosition;

    }

    /**
     * Marks video ready and hands the raw width, height and rotation to both providers. The stored
     * videoWidth and videoHeight come from the outer getters instead, which give 0 unless prepared
     * and in a playback state.
     */
    public Player.InfoListener videoSizeListener = new Player.InfoListener() {
        @Override
        public void onVideoSizeChanged(Player player, int width, int height, int rotation) {
            Logger2.logInfo(TAG, "onVideoSizeChanged width = " + width + " height = " + height);
            videoReady = true;
            videoWidth = NativeMediaPlayer.this.getVideoWidth();
            videoHeight = NativeMediaPlayer.this.getVideoHeight();
            if (videoSurfaceProvider != null) {
                videoSurfaceProvider.setVideoSizeAndRotation(width, height, rotation);
            }
            if (subtitleSurfaceProvider != null) {
                subtitleSurfaceProvider.setVideoSizeAndRotation(width, height, rotation);
            }
            if (controller != null) {
                controller.onVideoSizeChanged(width, height);
            }
        }
    };

    /**
     * Forwards the core's ready callback to controller.onShow.
     */
    public Player.ReadyListener completionListener = new Player.ReadyListener() {
        @Override
        public void onReady(Player player) {
            if (controller != null) {
                controller.onShow();
            }
        }
    };

    /**
     * Logs the error codes and returns the controller's answer from onCheckDecoder. It returns
     * false when no controller is set.
     */
    public Player.ExtraInfoListener errorListener = new Player.ExtraInfoListener() {
        @Override
        public boolean onExtraInfo(Player player, int framework, int what, String msg, int extra) {
            Logger2.logInfo(TAG, "Error: " + framework + "," + what + ", errCode=" + extra);
            if (controller != null) {
                return controller.onCheckDecoder(framework, what, msg, extra);
            }

            return false;
        }
    };

    /**
     * onPrepareError forwards the percentage to controller.onBufferPercent. onPrepareStart calls
     * getCurrentPosition only for its side effect of refreshing lastPosition, and drops the
     * result.
     */
    public Player.PrepareListener prepareCallback = new Player.PrepareListener() {
        @Override
        public void onPrepareError(Player player, int percent) {
            if (controller != null) {
                controller.onBufferPercent(percent);
            }
        }

        @Override
        public void onPrepareStart() {
            getCurrentPosition();
        }
    };

    /**
     * Event listener for the core. Most methods just forward to a similarly named controller
     * method when a controller is set. onPrepared, onCustomEvent, onIdle, onTrackChanged,
     * onFormatChanged and onFirstFrame also update state here.
     */
    public Player.PlayerEventListener infoListener2 = new Player.PlayerEventListener() {
        @Override
        public void onSourceChange(String pid, long fileSize) {
            if (controller != null) {
                controller.onCacheUpdate(pid, fileSize);
            }
        }

        @Override
        public void onSourceLoaded(String url) {
            if (controller != null) {
                controller.onUrlChanged(url);
            }
        }

        @Override
        public void onPlayStateChange(boolean is, String msg) {
            if (controller != null) {
                controller.onLoadingChanged(is, msg);
            }
        }

        @Override
        public void onBufferUpdate(final long init_server, final long start_load) {
            if (controller != null) {
                controller.onProgress(init_server, start_load);
            }
        }

        @Override
        public void onPrepared() {
            Logger2.logInfo(TAG, "onVideoOutputFormatChanged mSeekWhenPrepared2=" + seekWhenPrepared);
            // Marks video ready and replays a parked seek, with the same clearing rule as
            // PrepareListener.onStart.
            videoReady = true;
            if (seekWhenPrepared != 0) {
                if (isTrackSupported(seekWhenPrepared)) {
                    seekWhenPrepared = 0;
                }
            }
        }

        @Override
        public void onSeekStart() {
            if (controller != null) {
                controller.onPausedByUser();
            }
        }

        @Override
        public void onStop() {
            if (controller != null) {
                controller.onLoaded();
            }
        }

        @Override
        public void onEnd() {
            if (controller != null) {
                controller.onEnded();
            }
        }

        @Override
        public void onDecoderWarning(String msg) {
            if (controller != null) {
                controller.onSubtitleChanged(msg);
            }
        }

        @Override
        public void onWarning(int code, String msg) {
            if (controller != null) {
                controller.onErrorCode(code, msg);
            }
        }

        @Override
        public void mimeTypeUnSupport(String codecName) {
            if (controller != null) {
                controller.mimeTypeUnSupport(codecName);
            }
        }

        @Override
        public void onRenderStateChange(boolean first, int videoHandleTime) {
            if (controller != null) {
                controller.onFullScreenChanged(first, videoHandleTime);
            }
        }

        @Override
        public void onException(Exception subException) {
            if (controller != null) {
                controller.onException(subException);
            }
        }

        @Override
        public void onSubtitles(List<Cue> cues) {
            if (controller != null) {
                controller.onTracksLoaded(cues);
            }
        }

        @Override
        public void onVideoSizeChanged(int position, int duration) {
            if (controller != null) {
                controller.onSizeChanged(position, duration);
            }
        }

        @Override
        public void onSourceError(String metaInfo) {
            if (controller != null) {
                controller.onTitleChanged(metaInfo);
            }
        }

        @Override
        public void onSeekEnd() {
            if (controller != null) {
                controller.onPause();
            }
        }

        @Override
        public void onBitrate(long videoBitrate) {
            if (controller != null) {
                controller.onBitrate(videoBitrate);
            }
        }

        @Override
        public void onDuration(long audioBitrate) {
            if (controller != null) {
                controller.onDuration(audioBitrate);
            }
        }

        @Override
        public void onTimeChanged(long decodedAudioCount) {
            if (controller != null) {
                controller.onTimeUpdate(decodedAudioCount);
            }
        }

        @Override
        public void onTimeUpdate(int decodedAudioCount, long dropVideoFrameCount) {
            if (controller != null) {
                controller.onSpeedChanged(decodedAudioCount, dropVideoFrameCount);
            }
        }

        @Override
        public boolean onCustomEvent(Player player, int what, int extra) {
            // Returns false while core or controller is missing. The first-frame branches return
            // whether that frame had already been reported, and every other code returns true.
            if (core == null) {
                return false;
            }
            if (controller == null) {
                return false;
            }
            // Code 701 logs a buffering-start line with the current position and calls
            // controller.onRelease. Code 702 logs buffering end and calls controller.onReset.
            if (what == 701) {
                Logger2.logInfo(TAG, "BufferingStart currPos = " + getCurrentPosition());
                controller.onRelease();
            } else if (what == 702) {
                Logger2.logInfo(TAG, "BufferingEnd");
                controller.onReset();
            } else if (what == Player.DEFAULT_TYPE) {
                Logger2.logInfo(TAG, "onVideoRenderedFirstFrame");
                // First video frame: the flag is read before it is set. Example: the first event
                // sees false, calls onLoadStart and returns false. Later events see true, skip the
                // controller and return true.
                boolean isFirstFrame = videoFrameRendered;
                if (!videoFrameRendered) {
                    videoFrameRendered = true;
                    controller.onLoadStart();
                }
                // (The fork's SurfaceProvider.onFirstFrameRendered hook is not part of the
                // surface API; render start needs nothing from the provider.)

                return isFirstFrame;
            } else if (what == 607) {
                Logger2.logTrace(TAG, "onVM3U8Info");
                // Code 607 passes both what and extra to controller.onSeekComplete.
                controller.onSeekComplete(what, extra);
            } else if (what == 4) {
                Logger2.logInfo(TAG, "onAudioRenderedFirstFrame");
                // Same once-only rule as the video branch, for audio through controller.onNext.
                boolean isFirstFrame = audioFrameRendered;
                if (!audioFrameRendered) {
                    audioFrameRendered = true;
                    controller.onNext();
                }
                return isFirstFrame;
            }
            return true;
        }

        @Override
        public void hardCodecUnSupport(int errorCode, String errorName) {
            if (controller != null) {
                controller.hardCodecUnSupport(errorCode, errorName);
            }
        }

        @Override
        public void onMutedChanged(boolean lowLatency) {
            if (controller != null) {
                controller.setLooping2(lowLatency);
            }
        }

        @Override
        public void onVideoFormatPrepared(Format videoFormat) {
            if (controller != null) {
                controller.onVideoFormatPrepared(videoFormat);
            }
        }

        @Override
        public void onDisableAudio(String format) {
            if (controller != null) {
                controller.onDisableAudio(format);
            }
        }

        @Override
        public void onIdle() {
            Logger2.logInfo(TAG, "onAudioOutputFormatChanged");
            // audioReady is what isTrackSupported checks when surfaceType is -1, so a seek parked
            // before audio was ready can run from here.
            audioReady = true;
            // Without a video surface, a pending seek runs once audio output is ready.
            if (seekWhenPrepared != 0 && surfaceType == -1) {
                if (isTrackSupported(seekWhenPrepared)) {
                    seekWhenPrepared = 0;
                }
            }
        }

        @Override
        public void onTrackChanged(boolean video, TrackGroup2 group, boolean isMergedVideo) {
            // Copies the core's current player type into the strategy, so getSessionId and the
            // 1004/1008 checks follow the switched core.
            if (factory != null && core != null) {
                factory.setPlayerType(core.getPlayerType());
            }
            // The surface re-measures from the new video size (setVideoSizeAndRotation); the
            // fork's SurfaceProvider.onPlayerTypeChanged hook is not part of the surface API.
            if (controller != null) {
                controller.onSourceSwitched(video, group, isMergedVideo);
            }
        }

        @Override
        public void onStatistics(long a2sendDiff, long c2aDiffMin, long c2aDiffMax, long cAvg, int vipe) {
            if (controller != null) {
                controller.onStatsUpdate(a2sendDiff, c2aDiffMin, c2aDiffMax, cAvg, vipe);
            }
        }

        @Override
        public void onFormatChanged(Format videoFormat) {
            Logger2.logInfo(TAG, "onVideoInputFormatChanged");
            // Re-layout happens only while the stored size is still 0 and the new format has
            // positive dimensions. Once onStart has stored a size, later format changes do not
            // refresh the providers here.
            if (videoWidth == 0 || videoHeight == 0) {
                if (videoFormat.width > 0 && videoFormat.height > 0) {
                    if (videoSurfaceProvider != null) {
                        videoSurfaceProvider.refreshVideoLayout();
                    }
                }
            }
            if (videoWidth == 0 || videoHeight == 0) {
                if (videoFormat.width > 0 && videoFormat.height > 0) {
                    if (subtitleSurfaceProvider != null) {
                        subtitleSurfaceProvider.refreshVideoLayout();
                    }
                }
            }
        }

        @Override
        public void onStall() {
            if (controller != null) {
                controller.onStop();
            }
        }

        @Override
        public void onRecovered() {
            if (controller != null) {
                controller.onRetry();
            }
        }

        @Override
        public void onSnapshot(Bitmap bitmap) {
            if (controller != null) {
                controller.onThumbnail(bitmap);
            }
        }

        @Override
        public void onLoadingChange(boolean reconnect) {
            if (controller != null) {
                controller.onMute(reconnect);
            }
        }

        @Override
        public void onQualityChange(int connectRetries) {
            if (controller != null) {
                controller.onProgressStep(connectRetries);
            }
        }

        @Override
        public void onFirstFrame() {
            // Calls controller.onHide only for surface type 0 below API 23.
            if (getSurfaceType() == 0 && Build.VERSION.SDK_INT < 23 && controller != null) {
                controller.onHide();
            }
        }
    };

    /**
     * Forwards the core's completion callback to controller.onBufferingEnd.
     */
    public Player.CompletionListener seekListener = new Player.CompletionListener() {
        @Override
        public void onCompletion(Player player) {
            if (controller != null) {
                controller.onBufferingEnd();
            }
        }
    };
    /**
     * Routes the core's surface callbacks: creation to start2 and change to release2.
     */
    public Player.StateListener stateListener2 = new Player.StateListener() {
        @Override
        public void onSurfaceCreated() {
            start2();
        }

        @Override
        public void onSurfaceChanged(int format, int w) {
            release2();
        }
    };

    @Override
    public void release2() {
        // Without a controller or a strategy nothing happens, not even the posted onResume.
        if (controller == null || factory == null) {
            return;
        }
        Logger2.logInfo(TAG, "surfaceChanged");
        int type = factory.getPlayerType();
        if (core != null && videoSurface != null) {
            // Only player type 1001 on API 14 or higher, once prepared, rebinds the display on a
            // surface change.
            if (type != 1002) {
                if (type == 1001) {
                    if (Build.VERSION.SDK_INT >= 14) {
                        if (prepared) {
                            setDisplay();
                        }
                    }
                }
            }
        }
        // Posted, so controller.onResume runs on the handler's thread after the current callback
        // returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (controller != null) {
                    controller.onResume();
                }
            }
        });
    }

    @Override
    public void start2() {
        Logger2.logInfo(TAG, "surfaceCreated mSeekWhenPrepared1 = " + seekWhenPrepared);
        // Surface created: the controller is told first, then setDisplay posts the binding of the
        // core to the video provider.
        if (controller != null) {
            controller.onRestart();
        }
        setDisplay();
    }

    @Override
    public void pause2() {
        Logger2.logInfo(TAG, "surfaceDestroyed mSeekWhenPrepared1 = " + seekWhenPrepared);
        // Types 1004 and 1008 keep their display when the surface is destroyed. Every other type
        // detaches it from the core.
        if (getSessionId() != 1004 && getSessionId() != 1008) {
            releaseDisplay();
        }
    }

    @Override
    public void stop() {
        Logger2.logInfo(TAG, "onSurfaceDetachedFromWindow");
    }

    @Override
    public void releaseSurface() {
        Logger2.logInfo(TAG, "releaseTexture");
        if (core != null) {
            core.releaseTexture();
        }
    }

    /**
     * PlaybackControl given to the subtitle provider. It maps subtitle surface creation, change
     * and destruction onto the core's subtitle-surface calls, and takes session and size answers
     * from the outer player.
     */
    public final PlaybackControl subtitleCallback = new PlaybackControl() {
        @Override
        public void start2() {
            Logger2.logInfo(TAG, "subtitleSurfaceCreated");
            if (core != null && subtitleSurface != null) {
                core.setSubtitleSurface(subtitleSurface.getSurfaceHolder());
            }
        }

        @Override
        public void release2() {
            Logger2.logInfo(TAG, "subtitleSurfaceChanged");
            if (core != null && subtitleSurface != null) {
                core.onSubtitleSurfaceChanged(subtitleSurface.getSurfaceHolder(), subtitleSurface.getSurfaceWidth(), subtitleSurface.getSurfaceHeight());
            }
        }

        @Override
        public void stop() {
        }

        @Override
        public void pause2() {
            Logger2.logInfo(TAG, "subtitleSurfaceDestroyed");
            if (core != null && subtitleSurface != null) {
                core.releaseSubtitleSurface(subtitleSurface.getSurfaceHolder());
            }
        }

        @Override
        public int getSessionId() {
            return NativeMediaPlayer.this.getSessionId();
        }

        @Override
        public int getVideoHeight() {
            return NativeMediaPlayer.this.getVideoHeight();
        }

        @Override
        public int getVideoWidth() {
            return NativeMediaPlayer.this.getVideoWidth();
        }
    };

    public Handler handlerUnused;

    public NativeMediaPlayer(Context context, Handler handler) {
        // The handler is stored without a check and later used to post display binding, onResume
        // and open errors, so it must be non-null.
        super(context.getApplicationContext());
        this.handler = handler;
    }

    @Override
    public int getSurfaceType() {
        // Asks the provider, so the answer can differ from the surfaceType field. It is -1 when no
        // video provider exists.
        if (videoSurfaceProvider != null) {
            return videoSurfaceProvider.getSurfaceType();
        }

        return -1;
    }

    @Override
    public void setRepeatMode(int mode) {
        Logger2.logTrace(TAG, "setVideoLayout mode = " + mode);
        // The mode is ignored entirely unless prepared and in a playback state. When the subtitle
        // provider does not exist yet, the mode is also parked for createSubtitleSurface.
        if (prepared && isInPlaybackState()) {
            if (videoSurfaceProvider != null) {
                videoSurfaceProvider.setVideoLayout(mode);
            }
            if (subtitleSurfaceProvider != null) {
                subtitleSurfaceProvider.setVideoLayout(mode);
            } else {
                pendingLayoutMode = mode;
            }
        }
    }

    @Override
    public int getBufferState() {
        // 1 when no video surface is used (surfaceType -1), otherwise 0.
        if (surfaceType == -1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void setLooping(boolean looping) {
        if (core != null) {
            core.setLooping(looping);
        }
    }

    @Override
    public void stopPlayback() {
        Logger2.logTrace(TAG, "stop");
        // Only pauses a playing core, with errors swallowed. Teardown calls it first so the core
        // is idle before reset and release.
        if (core != null && prepared && isInPlaybackState()) {
            if (isPlaying()) {
                try {
                    core.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getVideoHeight() {
        try {
            // Returns 0 while not ready or when the core throws. getVideoWidth follows the same
            // rule.
            if (core != null && prepared && isInPlaybackState()) {
                return core.getVideoHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public boolean supportsBufferingProgress() {
        return core != null && core.supportsBufferingProgress();
    }

    @Override
    public int getVideoWidth() {
        try {
            if (core != null && prepared && isInPlaybackState()) {
                return core.getVideoWidth();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void prepareAsync() {
        // Does not touch the core. It only raises all three flags, so the prepared and readiness
        // checks pass from then on.
        prepared = true;
        videoReady = true;
        audioReady = true;
    }

    // The audio track choice (MediaPlayerCore.selectTrack calls it as Player.supportsCodec).
    @Override
    public boolean supportsCodec(String url) {
        if (core != null && isInPlaybackState() && prepared) {
            return core.isSourceSupported(url);
        } else {
            return false;
        }
    }

    public boolean canSwitch() {
        // These boolean queries forward to the controller under the names shown, and return false
        // when no controller is set.
        return controller != null && controller.canSwitch();
    }

    @Override
    public boolean isLooping() {
        return controller != null && controller.isRepeat();
    }

    @Override
    public boolean isDrmEnabled() {
        return controller != null && controller.isMuted();
    }

    @Override
    public boolean isLive() {
        return controller != null && controller.isAudioOnly();
    }

    @Override
    public boolean isPrepared2() {
        return controller != null && controller.isPlaying();
    }

    @Override
    public boolean isSkipping() {
        return controller != null && controller.isBuffering();
    }

    @Override
    public int getCurrState() {
        if (controller != null) {
            // -1 without a controller. isInPlaybackState reads the controller state directly
            // rather than through this method.
            return controller.getCurrState();
        }
        return -1;
    }

    @Override
    public TrackGroup2 getVideoSize() {
        // The core's media state, available only when prepared and in a playback state. Otherwise
        // null.
        if (core != null && isInPlaybackState() && prepared) {
            return core.getMediaState();
        } else {
            return null;
        }
    }

    public int getAudioTrack() {
        if (core != null) {
            return core.getAudioTrack();
        }

        return 0;
    }

    public void setChannelVolume(int volumeType, float value) {
        // Volume reaches only the ExoMediaPlayerAdapter and SystemMediaPlayer cores. Any other
        // core silently ignores the call.
        if (core != null && (core instanceof ExoMediaPlayerAdapter || core instanceof SystemMediaPlayer)) {
            core.setVolume(volumeType, value);
        }
    }

    public void setOffset(long timeUs) {
        // Audio delay in microseconds, applied only to an ExoMediaPlayerAdapter core.
        if (core != null && core instanceof ExoMediaPlayerAdapter) {
            ((ExoMediaPlayerAdapter) core).setAudioDelay(timeUs);
        }
    }

    @Override
    public int getRepeatMode() {
        // Returns the core's selected track, or 0 without a core.
        if (core != null) {
            return core.getSelectedTrack();
        }

        return 0;
    }

    public void setVideoMode(int mode) {
        // Stored so createSubtitleSurface can reapply it, and applied to existing providers
        // through the silent setter.
        videoMode = mode;
        Log.e(TAG, "setVideoMode:"+ videoMode);
        if (videoSurfaceProvider != null) {
            Log.e(TAG, "mSurfaceProvider setVideoMode:"+ videoMode);
            videoSurfaceProvider.setLayoutModeSilently(mode);
        }
        if (subtitleSurfaceProvider != null) {
            Log.e(TAG, "mSubtitleSurfaceProvider setVideoMode:"+ videoMode);
            subtitleSurfaceProvider.setLayoutModeSilently(mode);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (core != null) {
            core.setSurfaceHolder(holder);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (core != null) {
            core.setSurface(surface);
        }
    }

    public void setRepeatMode(float scale) {
        // Scale is stored for later subtitle surfaces and applied to existing providers.
        // createSubtitleSurface reapplies it only when it is above 0, so the default -1 is never
        // sent.
        this.scale = scale;
        if (this.videoSurfaceProvider != null) {
            this.videoSurfaceProvider.setVideoScale(scale);
        }

        if (this.subtitleSurfaceProvider != null) {
            this.subtitleSurfaceProvider.setVideoScale(scale);
        }
    }

    public void setController(PlaybackListener2 playback) {
        controller = playback;
    }

    public void initVideoView(int assignCoreType, int assignSurfaceType, boolean currVideoRepeat) {
        // The third argument is stored and later passed to the core builder's setAutoPlay. The
        // video surface is created before the strategy, and started only after the strategy
        // exists.
        preferHardware = currVideoRepeat;
        surfaceType = assignSurfaceType;
        if (assignSurfaceType != -1) {
            createVideoSurface(assignSurfaceType);
        }
        videoWidth = 0;
        videoHeight = 0;
        // The strategy gets this object as its capability source. assignPlayerType sets the value
        // getSessionId reports, which the 1004/1008 checks throughout depend on.
        factory = new PlayerStrategy(this);
        factory.assignPlayerType(assignCoreType);
        if (videoSurface != null) {
            videoSurface.start();
        }

        Logger2.logInfo(TAG, "initVideoView assignCoreType=" + assignCoreType + " assignSurfaceType=" + assignSurfaceType + " playerType=" + getSessionId() + " surfaceType=" + getSurfaceType());
    }

    @Override
    public void setDrmCallback(ExternalDataSource.Factory callback) {
        this.callback = callback;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public void setEncryptIndex(EncryptIndex encryptIndex) {
        this.encryptIndex = encryptIndex;
    }

    public int getBufferingProgress() {
        // 0 unless a core exists, is prepared and is in a playback state.
        if (core != null && prepared && isInPlaybackState()) {
            return core.getBufferingProgress();
        } else {
            return 0;
        }
    }

    @Override
    public void reset2() {
        Logger2.logInfo(TAG, "closePlayer");
        // Teardown runs in this order: pause, reset (except types 1004 and 1008), release the
        // core, release the display, then free providers and surfaces. core itself is set to
        // null at the end, as in releaseCore.
        stopPlayback();
        // Types 1004 and 1008 skip the reset and the display release, but their core is still
        // released.
        if (getSessionId() != 1004 && getSessionId() != 1008) {
            reset();
        }
        release();

        if (getSessionId() != 1004 && getSessionId() != 1008) {
            releaseDisplay();
        }

        if (videoSurfaceProvider != null) {
            videoSurfaceProvider.release();
        }
        if (subtitleSurfaceProvider != null) {
            subtitleSurfaceProvider.release();
        }
        if (videoSurface != null) {
            videoSurface.release();
        }
        if (subtitleSurface != null) {
            subtitleSurface.release();
        }
        videoSurface = null;
        subtitleSurface = null;
        videoSurfaceProvider = null;
        subtitleSurfaceProvider = null;
        // Clearing the controller makes posted runnables and later listener callbacks do nothing.
        // openVideo also returns early until setController is called again.
        controller = null;
        core = null;
        prepared = false;
        videoReady = false;
        audioReady = false;
        videoFrameRendered = false;
        audioFrameRendered = false;
        sources = null;
        lastPosition = 0;
    }

    @Override
    public void onEnd() {
        stopPlayback();
        if (getSessionId() != 1004 && getSessionId() != 1008) {
            reset();
        }
        release();
        this.core = null;
    }

    public boolean isPlayerReady() {
        // Needs videoReady, a core and the core's own initialized state. The prepared flag is not
        // consulted.
        if (videoReady && core != null && core.isInitialized()) {
            return true;
        }

        return false;
    }

    @Override
    public void start() {
        Logger2.logTrace(TAG, "start");
        // Called directly, or by PrepareListener.onStart when the controller state is 3. It is a
        // no-op until prepared and in a playback state, and core errors are swallowed.
        if (core != null && prepared && isInPlaybackState()) {
            try {
                core.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isPlaying() {
        if (core != null && prepared && isInPlaybackState()) {
            try {
                return core.isPlaying();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    @Override
    public int getCurrentPosition() {
        // Types 1004 and 1008 are read whenever prepared, even outside a playback state, and
        // without a catch. Other types are read in a try. Every successful read refreshes
        // lastPosition, which is returned otherwise, for example 0 after reset2.
        if (core != null && prepared && (getSessionId() == 1004
                || getSessionId() == 1008)) {
            return (lastPosition = core.getCurrentPosition());
        } else if (core != null && prepared && isInPlaybackState()) {
            try {
                return (lastPosition = core.getCurrentPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lastPosition;
    }

    @Override
    public int getBufferPercentage() {
        // 0 unless a core exists, is prepared and is in a playback state.
        if (core != null && prepared && isInPlaybackState()) {
            return core.getBufferPercentage();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isTrackSupported(int position) {
        // Every other player type, and a missing core, go through seekTo instead and return its
        // result, so callers that clear seekWhenPrepared on true do so only once the seek ran.
        if (core == null || (getSessionId() != 1004
                && getSessionId() != 1008)) {
            return seekTo(position);
        }
        // For types 1004 and 1008 the seek is parked unless prepared, in a playback state, and
        // ready on the path that matters. Example: surfaceType -1 with audioReady false parks the
        // position, and onIdle retries it once audio output is ready.
        if (!prepared || !isInPlaybackState() || (surfaceType != -1 && !videoReady) || (surfaceType == -1 && !audioReady)) {
            seekWhenPrepared = position;
            if (prepareListener != null) {
                prepareListener.setSeekPosition(position);
            }
            return false;
        }

        // These player types seek through setProgress rather than the core's seekTo.
        core.setProgress(position);

        return true;
    }

    @Override
    public boolean seekTo(int position) {
        Logger2.logTrace(TAG, "seekTo position = " + position);
        if (core != null && prepared && isInPlaybackState()) {
            boolean ready = true;
            if (getSessionId() == 1004 && getSessionId() == 1008) {
                ready = (getSessionId() == 1004 || getSessionId() == 1008)
                        && ((surfaceType != -1 && videoReady) || (surfaceType == -1 && audioReady));
            }
            if (ready) {
                try {
                    // A successful core seek returns true. A throwing core returns false without
                    // parking the position.
                    core.seekTo(position);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        // Not ready: the position is parked in both seekWhenPrepared and the current
        // PrepareListener, and false tells callers to keep it.
        seekWhenPrepared = position;
        if (prepareListener != null) {
            prepareListener.setSeekPosition(position);
        }
        return false;
    }

    public void setPlaybackPosition(long timeUs) {
        // Position in microseconds, applied only to an ExoMediaPlayerAdapter core.
        if (core != null && core instanceof ExoMediaPlayerAdapter) {
            ((ExoMediaPlayerAdapter) core).setPositionUs(timeUs);
        }
    }

    @Override
    public int getDuration() {
        int duration;
        if (core != null && prepared && (getSessionId() == 1004
                || getSessionId() == 1008)) {
            // Types 1004 and 1008 are read without the playback-state check and without a catch.
            if (cachedDuration > 0) {
                return cachedDuration;
            }
            duration = core.getDuration();
        } else if (core != null && prepared && isInPlaybackState()) {
            if (cachedDuration > 0) {
                return cachedDuration;
            }
            try {
                duration = core.getDuration();
            } catch (Exception e) {
                duration = -1;
                e.printStackTrace();
            }
        } else {
            duration = -1;
        }
        cachedDuration = duration;

        return cachedDuration;
    }

    public final void openVideo() {
        Logger2.logInfo(TAG, "openVideo");
        // Nothing happens without sources, without a controller, or when a surface type is set but
        // no video surface exists.
        if (sources == null || sources.length == 0) {
            return;
        }

        if (controller == null || (surfaceType != -1
                && videoSurface == null)) {
            return;
        }

        // If a core already exists and a surface is in use, only the display is re-attached and no
        // new player is built. With surfaceType -1 the previous core is released and a new core is
        // created on every call.
        if (core != null && surfaceType != -1) {
            setDisplay();
            return;
        }
        if (core != null) {
            onEnd();
        }

        // Fresh readiness for the new core. prepared and cachedDuration are reset inside the try,
        // so they are also reset when building fails.
        videoFrameRendered = false;
        audioFrameRendered = false;
        videoReady = false;
        audioReady = false;
        try {
            prepared = false;
            cachedDuration = -1;
            // The builder is fed the fields as named: controller.isPreparing to setLooping,
            // preferHardware to setAutoPlay, userAgent to setUrl, looping to setProxyEnabled, and
            // the data-source factory to setLoadControl. The strategy comes along as
            // setFactory(this).
            core = factory.createMediaPlayer(new PlayerConfig.PlayerConfigBuilder()
                    .setContext(context.getApplicationContext())
                    .setLooping(controller.isPreparing())
                    .setAutoPlay(preferHardware)
                    .setHandler(handler)
                    .setDataSources(sources)
                    .setEncryptIndex(encryptIndex)
                    .setUrl(userAgent)
                    .setProxyEnabled(looping)
                    .setFactory(this)
                    .setLoadControl(callback).build());

            if (controller != null) {
                controller.onCodecChanged(core.getPlayerType());
            }
            // A newly built core is reset at once, except for types 1004 and 1008.
            if (getSessionId() != 1004 && getSessionId() != 1008) {
                reset();
            }

            // The listener starts with whatever seek is parked at open time, and isTrackSupported
            // or seekTo update it later.
            prepareListener = new PrepareListener(seekWhenPrepared);
            core.setStartListener(prepareListener);
            core.setInfoListener(videoSizeListener);
            core.setOnReadyListener(completionListener);
            core.setExtraInfoListener(errorListener);
            core.setBufferUpdateListener(prepareCallback);
            core.setEventListener(infoListener2);
            core.setCompletionListener(seekListener);
            core.setConfig(stateListener2);
            core.setFrameListener(frameListener);
            core.setPositionListener(volumeListener);
            core.setEncryptIndexListener(encryptListener);
            // Every listener, the stream type and the data source are set in one pass. Screen-on
            // is set after the source.
            core.setStreamType(AudioManager.STREAM_MUSIC);
            core.setDataSource(sources, headers);
            // Screen-on-while-playing is always on (SystemMediaPlayer; the ExoPlayer core ignores
            // it); repeat reaches the core through setLooping above.
            core.setScreenOn(true);

            // The mute flag is decided before the pending seek is consumed, so any open with a
            // pending seek mutes. Types 1004 and 1008 hand that seek to the core now. Other types
            // keep it for onStart or onPrepared.
            boolean isMuted = seekWhenPrepared != 0;
            if (getSessionId() == 1004 || getSessionId() == 1008) {
                if (seekWhenPrepared != 0) {
                    core.setProgress(seekWhenPrepared);
                    seekWhenPrepared = 0;
                }
            }
            core.setMuted(isMuted);
            controller.onReplay();
        } catch (final Exception ex) {
            // A failure while building or configuring is posted to the handler and reported
            // through controller.onCheckDecoder, the same route core errors take. core may be left
            // null or partly configured.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ex.printStackTrace();
                    String msg = Logger2.stackTraceToString(ex);
                    if (controller != null) {
                        controller.onCheckDecoder(1, 0, msg, 100000);
                    }
                }
            });
        }
    }

    public void releaseDisplay() {
        // Detaches the core from its display, swallowing any core error.
        if (core != null) {
            try {
                core.releaseDisplay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void resetHolderSize() {
        // Needs a video surface with a holder; otherwise it does nothing.
        Logger2.logTrace(TAG, "resetHolderSize");
        // Let the surface holder follow the view's layout size again.
        if (videoSurface != null && videoSurface.getSurfaceHolder() != null) {
            videoSurface.getSurfaceHolder().setSizeFromLayout();
        }
    }

    public final void setDisplay() {
        Logger2.logInfo(TAG, "setDisplay");
        if (core == null || videoSurfaceProvider == null) {
            return;
        }

        // Binding runs later on the handler's thread, so the checks are repeated inside in case
        // reset2 cleared core or provider in the meantime. Errors from bindSurface are swallowed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (core != null && videoSurfaceProvider != null) {
                    try {
                        videoSurfaceProvider.bindSurface(core);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Forwards raw positions from the core to controller.onSeek.
     */
    public Player.PositionListener volumeListener = new Player.PositionListener() {
        @Override
        public void onPosition(long raw) {
            if (controller != null) {
                controller.onSeek(raw);
            }
        }
    };

    @Override
    public void onMetadataUpdate(List<TrackMetadata> mediaMetadata) {
        if (controller != null) {
            controller.onMetadata(mediaMetadata);
        }
    }

    public Player.EncryptIndexListener encryptListener = new Player.EncryptIndexListener() {
        @Override
        public void onEncryptIndex(EncryptIndex encryptindex) {
            // A non-null index also turns on encryption in an ExoMediaPlayerAdapter core. The
            // controller receives the index either way, null included.
            if (encryptindex != null && core != null) {
                if (core instanceof ExoMediaPlayerAdapter) {
                    ((ExoMediaPlayerAdapter) core).configureEncryption(true, encryptindex);
                }
            }
            if (controller != null) {
                controller.onEncryptIndex(encryptindex);
            }
        }
    };

    public final void createSubtitleSurface() {
        // Runs at most once until reset2 clears subtitleSurface. Later calls return here without
        // re-notifying the controller.
        if (subtitleSurface != null) {
            return;
        }
        // The provider gets subtitleCallback, so its surface lifecycle drives the core's
        // subtitle-surface calls instead of the video path.
        subtitleSurfaceProvider = new SurfaceProvider(context);
        subtitleSurfaceProvider.attachPlayer(subtitleCallback);
        subtitleSurface = subtitleSurfaceProvider.createSurface(0);
        subtitleSurface.start();
        // The cast needs type 0 to produce a SurfaceView. Media-overlay z-order and colour 0
        // (fully transparent) let the video surface show through underneath.
        SurfaceView subtitleSurfaceView = (SurfaceView) subtitleSurface.getSurfaceView();
        subtitleSurfaceView.setZOrderMediaOverlay(true);
        subtitleSurfaceView.setBackgroundColor(0);

        // The settings parked while no subtitle surface existed are replayed to both providers:
        // mode, layout, scale, then size.
        if (videoMode != -1) {
            Log.e(TAG, "mScale > 0.0f setVideoMode");
            if (videoSurfaceProvider != null) {
                videoSurfaceProvider.setLayoutModeSilently(videoMode);
            }
            subtitleSurfaceProvider.setLayoutModeSilently(videoMode);
        }

        if (pendingLayoutMode != -1) {
            Log.e(TAG, "mLayoutMode");
            if (videoSurfaceProvider != null) {
                videoSurfaceProvider.setVideoLayout(pendingLayoutMode);
            }
            subtitleSurfaceProvider.setVideoLayout(pendingLayoutMode);
        }

        if (scale > 0.0f) {
            if (videoSurfaceProvider != null) {
                videoSurfaceProvider.setVideoScale(scale);
            }
            Log.e(TAG, "mScale > 0.0f setScale");
            subtitleSurfaceProvider.setVideoScale(scale);
        }

        // The subtitle surface takes the stored video size only once a size is known.
        if (videoWidth != 0 && videoHeight != 0) {
            if (subtitleSurface != null) {
                subtitleSurface.setFixedSize(videoWidth, videoHeight);
                subtitleSurfaceProvider.refreshVideoLayout();
            }
        }

        if (pendingLayoutParams != null) {
            View surfaceView = getExtraView();
            surfaceView.setLayoutParams(pendingLayoutParams);
            // The params are consumed once. pendingLayoutMode is left as is, so later creations
            // after reset2 reapply it.
            pendingLayoutParams = null;
        }
        if (controller != null) {
            // The controller is told once the subtitle surface is fully set up.
            controller.onStart();
        }
    }

    public final void createVideoSurface(int surfaceType) {
        videoSurfaceProvider = new SurfaceProvider(context);
        // The video provider gets this object as its PlaybackControl, so its surface events reach
        // start2, release2, pause2 and stop.
        videoSurfaceProvider.attachPlayer(this);
        videoSurface = videoSurfaceProvider.createSurface(surfaceType);
    }

    public View getVideoView() {
        // The view of whichever surface the provider created, or null when surfaceType was -1.
        if (videoSurface != null) {
            return videoSurface.getSurfaceView();
        }

        return null;
    }

    public View getExtraView() {
        // The subtitle surface's view, or null until createSubtitleSurface has run.
        if (subtitleSurface != null) {
            return subtitleSurface.getSurfaceView();
        }

        return null;
    }

    @Override
    public void setBackgroundColor(int color) {
        View surfaceView = getVideoView();
        if (surfaceView != null) {
            surfaceView.setBackgroundColor(color);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        View surfaceView = getVideoView();
        if (surfaceView != null) {
            surfaceView.setLayoutParams(params);
        }
        surfaceView = getExtraView();
        if (surfaceView != null) {
            surfaceView.setLayoutParams(params);
        } else {
            pendingLayoutParams = params;
        }
    }

    public void requestFocus() {
        View surfaceView = getVideoView();
        if (surfaceView != null) {
            surfaceView.requestFocus();
        }
    }

    @Override
    public void retryPlayback() {
        // Only the first source is used. Any scheme other than file or document sends the full URI
        // string. Those two, or a missing scheme, send the bare path. The current position goes
        // along with it.
        if (core != null && sources != null && sources.length != 0 && prepared && isInPlaybackState()) {
            try {
                String url;
                final String scheme = sources[0].getScheme();
                if (scheme != null && !"file".equals(scheme) && !"document".equals(scheme)) {
                    url = sources[0].toString();
                } else {
                    url = sources[0].getPath();
                }
                core.setPlayOffset(url, getCurrentPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getVideoMode() {
        // 1 when no video provider exists.
        if (videoSurfaceProvider != null) {
            return videoSurfaceProvider.getLayoutMode();
        }

        return 1;
    }

    public String updateTexture() {
        // Empty string unless the core is an ExoMediaPlayerAdapter.
        if (core != null && core instanceof ExoMediaPlayerAdapter) {
            return ((ExoMediaPlayerAdapter) core).getPlatformName();
        }
        return "";
    }

    public boolean playerFrameStatus() {
        if (core != null && core instanceof ExoMediaPlayerAdapter) {
            ((ExoMediaPlayerAdapter) core).updateCoreType();
        }
        // Always returns false, after asking an ExoMediaPlayerAdapter core to update its core
        // type.
        return false;
    }

    public boolean isHardwareDecodeSupported() {
        // isHardwareDecodeSupported, queryTexture and isSubtitleTextureReady answer only for an
        // ExoMediaPlayerAdapter core, and give false or null otherwise.
        if (core != null && core instanceof ExoMediaPlayerAdapter) {
            return ((ExoMediaPlayerAdapter) core).isHardwareDecodeSupported();
        }
        return false;
    }

    public Format queryTexture() {
        if (core != null && core instanceof ExoMediaPlayerAdapter) {
            return ((ExoMediaPlayerAdapter) core).getCurrentFormat();
        }
        return null;
    }

    public boolean isSubtitleTextureReady() {
        if (core != null && core instanceof ExoMediaPlayerAdapter) {
            return ((ExoMediaPlayerAdapter) core).hasActiveSource();
        }
        return false;
    }

    public void setPureAudioMode(boolean renderingFirstFrame) {
        if (core != null && core instanceof ExoMediaPlayerAdapter) {
            ((ExoMediaPlayerAdapter) core).setRenderingFirstFrame(renderingFirstFrame);
        }
    }

    public void setEventListener(EventCallback eventCallback) {
        // Applies only to the current core. A core built later by openVideo does not get this
        // callback.
        if (core != null) {
            core.setOnPcmDataListener(eventCallback);
        }
    }

    @Override
    public void setMuted(boolean autoPlay) {
        // Forwards the flag to the core's setAutoPlay.
        if (core != null) {
            core.setAutoPlay(autoPlay);
        }
    }

    @Override
    public List<Attachment> getAttachments() {
        if (core != null) {
            // Null without a core.
            return core.getAttachments();
        } else {
            return null;
        }
    }

    public TrackFormat getTrackFormat() {
        if (core != null) {
            return core.getTrackFormat();
        }

        return null;
    }

    @Override
    public TrackFormat getMediaInfo() {
        if (core != null) {
            return core.getMediaInfo();
        }
        return null;
    }

    @Override
    public RenderTarget getRenderView2() {
        // The video surface, or null when surfaceType was -1.
        return videoSurface;
    }

    public long getBitrate() {
        if (core != null) {
            return core.getBitrate();
        }

        return 0;
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        // Speed reaches only the ExoMediaPlayerAdapter and SystemMediaPlayer cores.
        if (core != null && (core instanceof ExoMediaPlayerAdapter || core instanceof SystemMediaPlayer)) {
            core.setSpeed(speed);
        }
    }

    @Override
    public void setSubtitleUrls(String[] files) {
        // Each entry is trimmed and parsed. A null element throws at trim. An empty array leaves
        // sources empty, so openVideo returns at once.
        sources = new Uri[files.length];
        for (int i = 0; i < files.length; i++) {
            sources[i] = Uri.parse(files[i].trim());
            final String scheme = sources[i].getScheme();
            // With no scheme or a file scheme, the raw string is tried as a file path and replaced
            // with a file URI when that file exists. The File is built from the untrimmed string.
            if (scheme == null || "file".equals(scheme)) {
                File file = new File(files[i]);
                if (file.exists()) {
                    sources[i] = Uri.fromFile(file);
                }
            } else if (TextUtils.isEmpty(sources[i].getPath())) {
                // Any other scheme with an empty path gets the same file check.
                File file = new File(files[i]);
                if (file.exists()) {
                    sources[i] = Uri.fromFile(file);
                }
            }
        }
        // Every call replaces the sources and opens them.
        openVideo();
    }

    @Override
    public boolean isPrepared() {
        // Asks the core directly, independent of the prepared flag kept here.
        return core != null && core.isPrepared();
    }

    @Override
    public boolean isFormatSupported(String format) {
        // false unless a core exists, is prepared and is in a playback state.
        if (core != null && isInPlaybackState() && prepared) {
            return core.isFormatSupported(format);
        } else {
            return false;
        }
    }

    @Override
    public int getSessionId() {
        // The strategy's player type: set by initVideoView, updated by onTrackChanged, and -1
        // before any strategy exists.
        if (factory != null) {
            return factory.getPlayerType();
        }

        return -1;
    }

    public void reset() {
        // Resets the core, swallowing any core error.
        if (core != null) {
            try {
                core.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isInPlaybackState() {
        if (controller != null && core != null) {
            int currState = controller.getCurrState();
            // Needs both a controller and a core. States 0, 1 and 6 count as not playing. Example:
            // state 3 gives true, state 6 gives false.
            return currState != 0 && currState != 1 && currState != 6;
        }
        return false;
    }

    @Override
    public void onSourceSet(String info) {
        if (controller != null) {
            controller.onSourceChanged(info);
        }
    }

    @Override
    public void resetSurface() {
        // Only creates the subtitle surface, and only once.
        createSubtitleSurface();
    }

    @Override
    public void onLoadFailed(String text) {
        if (controller != null) {
            controller.onSubtitleUrl(text);
        }
    }

    @Override
    public void onRenderStart() {
        if (controller != null) {
            controller.onClose();
        }
    }

    @Override
    public void onVideoSizeSet(int first, int second) {
        if (controller != null) {
            controller.onScreenSize(first, second);
        }
    }

    @Override
    public void release() {
        if (core != null) {
            try {
                core.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void pause() {
        Logger2.logTrace(TAG, "pause");
        // Same guards as stopPlayback. It logs a second line only when the core actually paused.
        if (core != null && prepared && isInPlaybackState() && isPlaying()) {
            try {
                core.pause();
                Logger2.logTrace(TAG, "pause real");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the core's frame value to controller.onQualityChanged.
     */
    public Player.FrameListener frameListener = new Player.FrameListener() {
        @Override
        public void onFrame(int value) {
            if (controller != null) {
                controller.onQualityChanged(value);
            }
        }
    };

}
