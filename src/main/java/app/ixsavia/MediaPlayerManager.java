/*
 * Drives one playback session around the MediaPlayerCore held in onInfo. onMakePlayer builds the
 * core from a PlayerConfigImpl, prepareSource loads URLs, headers, the encryption index and the
 * subtitle path into it, and the start, pause, seek and capture methods pass user actions on to
 * it. The core calls back into the listener methods here, which record numbers in listener (a
 * PlayerStats) and forward events to params.playerInfo. When the core reports an error, switchCore
 * may close it and rebuild with another player type, with the coreFlags bitmask remembering which
 * types were tried. Audio focus and the headset, screen and Bluetooth broadcasts pause or resume
 * playback, and onMakePlayer must run before prepareSource and the callbacks, which read params.
 */
package app.ixsavia;

import android.app.Activity;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.Format;
import com.dravovio.bpl.MediaPlayerCore;
import com.dravovio.bpl.common.TrackMetadata;
import com.dravovio.library.encrypt.EncryptIndex;

import attachment.Attachment;
import app.media.server.CacheManager;
import app.logging.LogSink;
import app.media3.AudioFocusHelper;
import app.media3.CodecUtil;
import app.media3.SubtitleAnalytics;
import app.ixsavia.PlayConfig.PlayConfigImpl;
import app.ixsavia.PlayerConfig.PlayerConfigImpl;
import app.preview.FrameExtractor;
import app.preview.PreviewController;
import app.progress.ProgressListener;
import app.progress.ProgressSimulator;
import app.subtitle2.Cue;
import app.subtitle2.SubtitleObject;
import app.subtitle2.SubtitleParseResult;
import app.util2.ElapsedTime;
import app.util2.UrlUtils;
import app.media.crypt.VideoIndexUtil;
import device.Logger2;
import device.MediaUtils;
import media.format.TrackEntry;
import media.format.TrackFormat;
import media.format.TrackGroup2;
import media.player2.PlayerFlags;
import metadata.MetadataResult;
import metadata.MetadataRetriever;
import player.danmaku.DanmakuPresenter;
import player.danmaku.ViewCallback;
import player.exo.ExoPlayerListener;
import player.screen.ScreenSwitchProxy;
import player.stats.MediaInfo;
import player.stats.PlayerStats;
import playback.PlayerEventDefaults;
import playback.PlayerEventListener;
import rotation.AutoRotateController;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlayerManager implements PlayerEventListener, ViewCallback, AudioFocusHelper.FocusCallback, ProgressListener {
    /**
     * These four filters are shared by every instance and are all registered with headsetReceiver
     * in registerReceivers; the field named onVolumeChanged holds the screen-off filter.
     */
    public static final IntentFilter headsetFilter;
    public static final IntentFilter onVolumeChanged;
    public static final IntentFilter bluetoothStateFilter;
    public static final IntentFilter screenOnFilter;
    public Context context;
    /**
     * Session config set by onMakePlayer; callbacks that read params.playerInfo directly need
     * onMakePlayer to have run first.
     */
    public PlayerConfigImpl params;
    /**
     * Active player core, replaced on each rebuild and set to null by performDestroy, so most
     * wrappers below check it and return -1, 0, null or false when it is absent.
     */
    public MediaPlayerCore onInfo;
    /**
     * Statistics collector, created once by onMakePlayer and kept across core rebuilds;
     * clearListener resets it instead of replacing it.
     */
    public PlayerStats listener;
    /**
     * Preview controller opened lazily by startFrameCapture and dropped by releaseFrameCapture.
     */
    public PreviewController frameCapture;
    /**
     * Rotation controller, created only for fullscreen sessions; onMakePlayer stops it, and
     * onQualityChanged and replay start it.
     */
    public AutoRotateController isVrEnabled;
    public DanmakuPresenter dp;
    /**
     * Bitmask ORed with each tried player type. The type values share bits, so a type counts as
     * tried only when all of its bits are set. performDestroy resets it to 0, and onMakePlayer
     * clears the container only while it is 0.
     */
    public int coreFlags;
    /**
     * Seven-character excerpt of an UnsupportedFormatException message, cut in onCheckDecoder and
     * returned by getUnsupportedFormatInfo.
     */
    public String onBufferedPosition;
    /**
     * errCode of the error that caused the switch to type 1001; it is added to every later error
     * code from a 1001 core.
     */
    public int errorCodeOffset;
    /**
     * JSON object mapping a player type string to the last error code from that type; sent to
     * playerInfo.onDecoderError and then set to null.
     */
    public JSONObject errorLog;
    public ScreenSwitchProxy onSourceUrl;
    /**
     * True while a frame request is in flight; onThumbnail clears it, and captureFrame also clears
     * it after 10 seconds.
     */
    public boolean frameCaptureRunning;
    public long lastFrameCaptureTime;
    /**
     * Last id from onVolumeChanged; 0 means none was reported yet, and startPlayer re-sends only a
     * non-zero id.
     */
    public int audioSessionId;
    /**
     * Set when a transient focus loss paused audio-mode playback, so the next focus gain knows to
     * resume it.
     */
    public boolean onBufferingUpdate;
    /**
     * Metadata fetched at most once by onRestart, returned by getPreloadTask and cleared by
     * destroy.
     */
    public MetadataResult onBufferStatus;
    public LogSink logSink;
    /**
     * Holds the value last passed to setLooping.
     */
    public boolean isSeekEnabled;
    public AudioFocusHelper audioFocus;
    /**
     * ProgressSimulator created at most once by onCodecChanged; every use checks it for null,
     * because it exists only under the conditions tested there.
     */
    public ProgressSimulator reloadPlayer;
    /**
     * Screen-on flag toggled by headsetReceiver and returned by isScreenOn; it starts true, so the
     * resume paths work before any screen broadcast arrives.
     */
    public boolean onDuration = true;
    /**
     * Last position passed to onSeek.
     */
    public long onLoading;

    static {
        headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        onVolumeChanged = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        bluetoothStateFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
    }

    /**
     * Installs this instance's LogSink into both global loggers; destroy later sets both loggers
     * back to null.
     */
    public MediaPlayerManager(Context context) {
        this.context = context;
        logSink = new LogSink();
        device.Logger2.setLogger(logSink);
        app.util2.Logger2.setLogSink(logSink);
    }

    /**
     * Handle the audio focus change
     *
     * @param focusChange
     */
    @Override
    public void onFocusChanged(int focusChange) {
        // The focus logic runs only when phoneStateHandle is set, but the forwarding to playerInfo
        // at the end runs for every change while params exists.
        if (this.params != null && this.params.phoneStateHandle) {
            Logger2.logWarning("QT_MediaPlayerManager", "resolve focusChange=" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                    // In video mode a gain resumes a stopped player only if its Activity window
                    // has focus, so a background Activity does not start playing.
                    if (!(this.params.isPureAudioMode || this.params.videoToAudio)) {
                        boolean isPlaying = isPlaying();
                        if (!isPlaying && context instanceof Activity) {
                            if (((Activity) context).hasWindowFocus()) {
                                startPlayer();
                            }
                        }
                    }
                    // In audio modes a gain resumes only if a transient loss below set
                    // onBufferingUpdate, so playback the user paused stays paused; the flag is
                    // cleared before startPlayer.
                    if (this.params.isPureAudioMode || this.params.videoToAudio) {
                        boolean isPlaying = isPlaying();
                        if (!isPlaying && this.onBufferingUpdate) {
                            this.onBufferingUpdate = false;
                            startPlayer();
                            Logger2.logWarning("QT_MediaPlayerManager", "audio continueToPlay, focusChange=" + focusChange);
                        }
                    }

                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // In video mode pausePlayer also releases the focus helper; in audio modes it
                    // keeps it.
                    pausePlayer();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Only playback that was running is marked for resumption; a transient loss
                    // while already paused leaves the flag unset.
                    if ((this.params.isPureAudioMode || this.params.videoToAudio) && this.isPlaying()) {
                        this.onBufferingUpdate = true;
                        Logger2.logWarning("QT_MediaPlayerManager", "audio pause, and continueToPlay, focusChange=" + focusChange);
                    }
                    pausePlayer();
                    break;
            }
        }
        if (params != null) {
            final ExoPlayerListener exoPlayerListener = this.params.playerInfo;
            if (exoPlayerListener != null) {
                exoPlayerListener.onFocusChanged(focusChange);
            }
        }
    }

    public MediaPlayerCore getPlayerCore() {
        return this.onInfo;
    }

    /**
     * Builds or rebuilds the core and its helpers. The app calls it first, and switchCore,
     * switch2VR and onStopped call it again with the same params. The time from entry to the end
     * goes to listener.onMakeTime.
     */
    public void onMakePlayer(@NonNull PlayerConfig playerConfig) {
        long nanoTime = ElapsedTime.getStableElapsedRealtime();

        // Only the concrete PlayerConfigImpl is accepted, because later code reads its fields
        // directly; any other implementation throws IllegalArgumentException.
        if (!(playerConfig instanceof PlayerConfigImpl)) {
            throw new IllegalArgumentException("This params must instanceof PlayerManagerParamsImpl!");
        }
        this.params = (PlayerConfigImpl) playerConfig;

        Logger2.logWarning("QT_MediaPlayerManager", "makePlayer params=" + params.toString());

        // The previous core, or null on the first call, is handed to CodecUtil.createMediaPlayer,
        // and this manager becomes the target of the new core's callbacks.
        this.onInfo = CodecUtil.createMediaPlayer(this.context, this.params, this.onInfo, this);

        // startAudioFocus asks isExoCore, so it must run after the new core is assigned.
        startAudioFocus();

        this.registerReceivers();

        // Views are removed only on a fresh session. During a switch, coreFlags already holds the
        // failed type, so the container is left as it is.
        if (this.params != null && this.params.container != null && this.coreFlags == 0) {
            this.params.container.removeAllViews();
        }

        if (listener == null) {
            listener = new PlayerStats(this);
        }
        if (this.onSourceUrl == null && this.params != null && !this.params.isPureAudioMode) {
            this.onSourceUrl = new ScreenSwitchProxy(this.context, this);
        }

        // The controller is created only for fullscreen sessions. The stop below also covers a
        // controller kept from an earlier build.
        if (this.isVrEnabled == null && this.params != null && this.params.isFullscreen) {
            this.isVrEnabled = new AutoRotateController(this.context);
            this.isVrEnabled.setCallback(this.onMetadataList);
        }
        if (this.isVrEnabled != null) {
            this.isVrEnabled.stop();
        }

        long endNanos;
        endNanos = ElapsedTime.getElapsedSince(nanoTime);
        listener.onMakeTime(endNanos);
    }

    /**
     * Only reads the current position; the value is discarded.
     */
    @Override
    public void onComplete() {
        getCurrentPosition();
    }

    /**
     * Loads the source into the current core and starts it at params.position. playConfig is
     * non-null when the app starts a session and null when a rebuild re-prepares the same params.
     * params.urls must be non-null here.
     */
    public void prepareSource(PlayConfig playConfig) {
        long nanoTime;

        // Starts the stats timer first, so every rebuild also restarts timing.
        this.markStart();

        // A supplied encryption index is marked as decrypted. With none, a single MP4 URL triggers
        // resolveEncryptIndex before the index is handed to the core below.
        if (params.encryptIndex != null) {
            params.indexDecrypted = true;
        }
        if (params.encryptIndex == null && params.urls.length == 1 && VideoIndexUtil.isMp4Source(this.params.urls[0], this.context)) {
            PlayerUtils.resolveEncryptIndex(this.params, this.context, true);
        }
        // Only a fresh start records the user agent and reports the start; rebuilds skip both.
        if (playConfig != null) {
            if (this.listener != null && playConfig instanceof PlayConfigImpl) {
                this.listener.setFromCore(((PlayConfigImpl) playConfig).userAgent);
            }
            PlayReporter.reportStart(playConfig, this);
        }

        this.onInfo.setEncryptIndex(this.params.encryptIndex);
        this.onInfo.setRealUrl(this.params.mediaSource);
        this.onInfo.setIsCache(this.params.enableHardware);
        this.onInfo.setExternDataSourceFactory(this.params.subtitleConfig);

        // Types 1003, and 1001 below API 23, play an existing local file that has an encryption
        // index through a proxy URL, with CacheManager started to serve it. Every other case gets
        // the raw URLs.
        if (this.params.playerType == 1003
                || (this.params.playerType == 1001 && Build.VERSION.SDK_INT < 23)) {
            File file = new File(this.params.urls[0]);
            if (file.exists() && this.params.encryptIndex != null) {
                String path = Uri.fromFile(file).getPath();
                this.params.extraUrls = new String[1];
                // The file URI path falls back to the raw URL when it is empty. The audio flag is
                // false for pure audio on type 1003 when the index's audio add length is below 1,
                // and equals isPureAudioMode otherwise.
                this.params.extraUrls[0] = PlayerUtils.buildProxyUrl(
                        TextUtils.isEmpty(path) ? this.params.urls[0] : path,
                        this.params.isPureAudioMode && this.params.playerType == 1003
                                && this.params.encryptIndex.getAudioAddLen() < 1 ? false : this.params.isPureAudioMode);
                this.onInfo.setMediaUrl(this.params.extraUrls);
                CacheManager.getInstance().start();
            } else {
                this.onInfo.setMediaUrl(this.params.urls);
            }
        } else {
            this.onInfo.setMediaUrl(this.params.urls);
        }
        this.onInfo.setHttpHeaders(this.params.headerMap);
        // The path is stored in params either way; the core gets it now only if it is already in a
        // playback state.
        this.setSubtitlePath(this.params.ccUrl);

        this.onInfo.requestFocus();
        // The second argument is true exactly on rebuilds, where playConfig is null.
        this.onInfo.playAt(this.params.position, playConfig == null);
        this.onInfo.setPureAudioMode(this.params != null && this.params.isPureAudioMode);
        // The span reported to onStarted starts here, so it covers only the playerInfo rotation
        // notification.
        nanoTime = ElapsedTime.getStableElapsedRealtime();
        if (this.params != null && this.params.playerInfo != null) {
            this.params.playerInfo.onRotationChanged(this.getPlayerType());
        }
        if (this.listener != null) {
            long endNanos = ElapsedTime.getElapsedSince(nanoTime);
            this.listener.onStarted(endNanos);
        }
    }

    /**
     * Pauses the core and syncs dp with the player state. Audio focus is released only in video
     * mode, so pure-audio and video-to-audio sessions keep their focus helper while paused.
     */
    public void pausePlayer() {
        Logger2.logWarning("QT_MediaPlayerManager", "playerPause");
        if (this.onInfo != null) {
            this.onInfo.pausePlayback();
        }
        pauseOverlay();
        // && binds tighter than ||, so a null params also releases focus.
        if (this.params == null || !this.params.isPureAudioMode && !this.params.videoToAudio) {
            releaseAudioFocus();
        }
    }

    /**
     * Resumes the core, re-syncs dp and re-requests focus. startAudioFocus releases any existing
     * helper before creating a new one.
     */
    public void startPlayer() {
        Logger2.logWarning("QT_MediaPlayerManager", "playerStart");
        if (this.onInfo != null) {
            this.onInfo.startPlayback();
        }
        pauseOverlay();
        startAudioFocus();
        if (this.params != null && this.params.playerInfo != null) {
            // Re-sends a known audio session id on each start; 0 means onVolumeChanged has not
            // reported one yet.
            if (this.audioSessionId != 0) {
                this.params.playerInfo.onVolumeChanged(this.audioSessionId);
            }
        }
    }

    /**
     * The reload and the timer restart happen only with a core; the rotation controller, dp sync
     * and focus request run either way.
     */
    public void replay() {
        Logger2.logWarning("QT_MediaPlayerManager", "rePlay");
        if (this.onInfo != null) {
            this.onInfo.reloadPlayback();
            this.markStart();
        }
        if (this.isVrEnabled != null) {
            this.isVrEnabled.start();
        }
        this.pauseOverlay();
        this.startAudioFocus();
    }

    /**
     * Teardown order matters. stopOverlay removes initOverlayRunnable through the core, so it runs
     * before performDestroy sets onInfo to null. After destroy, params stays set while onInfo is
     * null, so the wrappers return their defaults.
     */
    public void destroy() {
        Logger2.logWarning("QT_MediaPlayerManager", "destroy");

        //回调ProgressSimulator关于播放器销毁的通知
        if (reloadPlayer != null) {
            reloadPlayer.cancel();
        }
        stopOverlay();
        this.stopNetworkMonitor();

        performDestroy();

        clearListener();

        this.stopOrientation();

        this.onBufferStatus = null;
        this.logSink = null;
        this.errorLog = null;
        Logger2.setLogger(null);
        app.util2.Logger2.setLogSink(null);
    }

    @Override
    public int getPlaybackState() {
        // Returns the simulator's progress value, or 0 when onCodecChanged created none.
        if (reloadPlayer != null)
            return reloadPlayer.getProgressValue();
        return 0;
    }

    /**
     * Reports the fullscreen flag from params, not the core's play state.
     */
    public boolean isPlaying2() {
        return this.params != null && this.params.isFullscreen;
    }

    public boolean isPlaying() {
        return this.onInfo != null && this.onInfo.isPlayerPlaying();
    }

    public void setScale(float scale) {
        if (this.onInfo != null) {
            this.onInfo.setScale(scale);
        }
    }

    public void setVideoLayout(int videoLayout) {
        if (this.onInfo != null) {
            this.onInfo.setVideoLayout(videoLayout);
        }
    }

    public void setVideoAreaSize(int width, int height) {
        Logger2.logWarning("QT_MediaPlayerManager", "setVideoAreaSize w=" + width + " h=" + height);
        if (this.onInfo != null) {
            this.onInfo.setViewSize(width, height);
        }
    }

    public void setPreviewPosition(long position) {
        if (this.frameCapture != null) {
            this.frameCapture.seek(position);
        }
    }

    /**
     * Requests one frame only in core states 3, 4 or 5, and one at a time. Example:
     * lastFrameCaptureTime starts at 0, so the first call resets the flag and records the time; if
     * no thumbnail arrives, a call more than 10000 ms after that reset clears the flag and allows
     * a new request.
     */
    public void captureFrame() {
        if ((getCurrentState() == 3 ||
                getCurrentState() == 4 ||
                getCurrentState() == 5)
        ) {
            // The timestamp changes only on a reset, not on each request, so the 10-second window
            // counts from the last reset.
            if (System.currentTimeMillis() - this.lastFrameCaptureTime > 10000) {
                this.frameCaptureRunning = false;
                this.lastFrameCaptureTime = System.currentTimeMillis();
            }
            if (!this.frameCaptureRunning) {
                this.frameCaptureRunning = true;
                Logger2.logWarning("QT_MediaPlayerManager", "getCurrentFrame");

                if (this.onInfo != null) {
                    this.onInfo.getCurrentFrame();
                }
            } else {
                Logger2.logError("QT_MediaPlayerManager", "getCurrentFrame is running...");
            }
        } else {
            Logger2.logError("QT_MediaPlayerManager", "CurrentState isn't play or pause state=" + getCurrentState());
        }
    }

    @Override
    public void onMediaSourceChanged(String errorMessage) {
        if (this.listener != null) {
            this.listener.setExoParseError(errorMessage);
        }
    }

    @Override
    public void onSubtitleUrl(String errorMessage) {
        if (this.listener != null) {
            this.listener.onFfmpegParseTime(errorMessage);
        }
    }

    @Override
    public void onSubtitleChanged(String errorMessage) {
        if (this.listener != null) {
            this.listener.onFfmpegParseError(errorMessage);
        }
    }

    /**
     * Buffering start, ignored when there is no core: stats, simulator reset, playerInfo.onFinish,
     * and dp only while the core state is 3.
     */
    @Override
    public void onPlayerSuspended() {
        if (this.onInfo == null) {
            return;
        }
        if (this.listener != null) {
            this.listener.onBufferingStart();
        }
        if (reloadPlayer != null) {
            reloadPlayer.reset();
        }
        if (params.playerInfo != null)
            params.playerInfo.onFinish();

        if (this.dp != null && this.onInfo.getCurrState() == 3) {
            this.dp.onBufferingStart();
        }
    }

    /**
     * Buffering end, the mirror of onPlayerSuspended: stats, simulator restart,
     * playerInfo.onClose, and dp only in core state 3.
     */
    @Override
    public void onPlayerResumed() {
        if (this.onInfo == null) {
            return;
        }
        if (this.listener != null) {
            this.listener.onBufferingEnd();
        }
        if (reloadPlayer != null) {
            reloadPlayer.start();
        }
        if (params.playerInfo != null)
            params.playerInfo.onClose();
        if (this.dp != null && this.onInfo.getCurrState() == 3) {
            this.dp.onBufferingEnd();
        }
    }

    @Override
    public void onExtraViewAdded(View view) {
        if (params.playerInfo != null)
            params.playerInfo.onViewCreated(view);
    }

    /**
     * Returns -1 when no core exists.
     */
    public long getDuration() {
        if (this.onInfo != null) {
            return this.onInfo.getDuration();
        }
        return -1L;
    }

    @Override
    public void onReplay() {
        if (this.listener != null) {
            this.listener.onTransferInit();
        }
    }

    @Override
    public void onSeekComplete(int width, int height) {
        // The width and height values reach playerInfo.onResolutionChanged unchanged.
        Logger2.logInfo("QT_MediaPlayerManager",
                "onVM3U8Info what=" + width + " extra=" + height);
        if (this.params.playerInfo != null) {
            this.params.playerInfo.onResolutionChanged(width, height);
        }
    }

    public TrackFormat getAudioFormat() {
        if (this.onInfo != null) {
            return this.onInfo.getAudioFormat();
        }
        return null;
    }

    public void setSubtitlePath(String str) {
        this.params.ccUrl = str;
        // Applied at once only while the core is in a playback state. Otherwise applyMetadata
        // runs at the first frame.
        if (isCoreInPlaybackState()) {
            this.applyMetadata();
        }
    }

    public List<Attachment> getAttachments() {
        if (this.onInfo != null) {
            return this.onInfo.getAttachments();
        }
        return null;
    }

    /**
     * Returns an empty string when there is no core or the core has no brand.
     */
    public String getBrand() {
        if (this.onInfo != null && this.onInfo.getBrand() != null) {
            return this.onInfo.getBrand();
        }
        return "";
    }

    public TrackGroup2 getTrackInfo() {
        if (this.onInfo != null) {
            return this.onInfo.getTrackInfo();
        }
        return null;
    }

    /**
     * Returns -1 without a core; captureFrame compares this value with 3, 4 and 5.
     */
    public int getCurrentState() {
        if (this.onInfo != null) {
            return this.onInfo.getCurrState();
        }
        return -1;
    }

    public boolean isCorePrepared() {
        return this.onInfo != null && this.onInfo.isPrepared();
    }

    public boolean isCoreInPlaybackState() {
        return this.onInfo != null && this.onInfo.isInPlaybackState();
    }

    public int getPlayerStatus() {
        if (this.onInfo != null) {
            return this.onInfo.getPlayerStatus();
        }
        return 0;
    }

    public int getPrevState() {
        if (this.onInfo != null) {
            return this.onInfo.getPrevState();
        }
        return -1;
    }

    /**
     * Accepts types 1004, 2001 and 1008, and 1001 only on API 23 or later. Example: type 1001 on
     * API 22 gives false, so setPlaySpeed refuses it.
     */
    public boolean isSupportedCoreType() {
        int playerType = this.getPlayerType();
        return playerType == 1004 || playerType == 2001 || playerType == 1008 || (playerType == 1001 && Build.VERSION.SDK_INT >= 23);
    }

    public int getPlayerType() {
        if (this.onInfo != null) {
            return this.onInfo.getPlayerType();
        }
        return -1;
    }

    public boolean isExoCore() {
        return this.onInfo != null && this.onInfo.isExoPlayer();
    }

    public boolean isScreenOn() {
        return this.onDuration;
    }

    /**
     * True only for a supported core with params set, URLs that UrlUtils does not treat as web
     * URLs, and API 23 or later.
     */
    public boolean isFallbackNeeded() {
        return this.onInfo != null && this.onInfo.isPlayerSupported() && this.params != null && !UrlUtils.isWebUrl(this.params.urls)
                && Build.VERSION.SDK_INT >= 23;
    }

    public boolean isDecryptEnabled() {
        return this.onInfo != null && this.onInfo.isFrameReady();
    }

    /**
     * Error entry from the core; the returned boolean is the handled result passed back. Each
     * error is first recorded in errorLog. The method then reports it directly, rebuilds with
     * another core, or reports it after adjusting the code.
     */
    @Override
    public boolean onCheckDecoder(int what, int extra, String msg, int errCode) {
        Logger2.logError("QT_MediaPlayerManager", "onError what=" + what + " extra=" + extra + " errCode=" + errCode + " msg=" + msg);
        try {
            this.recordErrorCode(errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For types 1004 and 1008, an error that MediaUtils counts as an HTTP client error goes
        // straight to playerInfo with no core switch, and errorLog is dropped unsent. Without
        // params or playerInfo, the code falls through to the general path.
        if ((getPlayerType() == 1004 || getPlayerType() == 1008)
                && MediaUtils.isHttpClientError(extra)) {
            if (this.params != null && this.params.playerInfo != null) {
                if (this.listener != null) {
                    this.listener.setTrackCounts(what, extra, msg, errCode);
                }
                reportError(what, extra, msg, errCode);
                if (this.errorLog != null) {
                    this.errorLog = null;
                }
                return this.params.playerInfo.onErrorDetail(what, extra, msg, errCode);
            }
        } else if (this.params != null && this.params.playerInfo != null && UrlUtils.isWebUrl(this.params.urls) && this.isDecryptEnabled()
                && (this.coreFlags & 0x3f0) == 1008
                && (this.coreFlags & 0x3ec) == 1004) {
            // This branch runs for web URLs with decrypt enabled once both 1008 and 1004 were
            // tried. 0x3f0 equals 1008 and 0x3ec equals 1004, so each test checks that all bits of
            // that type are set in coreFlags.
            if (this.listener != null) {
                this.listener.setTrackCounts(what, extra, msg, errCode);
            }
            reportError(what, extra, msg, errCode);
            if (this.errorLog != null) {
                this.params.playerInfo.onDecoderError(this.errorLog.toString());
                this.errorLog = null;
            }
            // Unless the message reports an unreachable network, the error is re-reported with
            // extra -9999 and an "online decrypt error=" prefix.
            if (TextUtils.isEmpty(msg) || !msg.contains("ConnectException: Network is unreachable")) {
                return this.params.playerInfo.onErrorDetail(what, -9999, "online decrypt error=" + msg, errCode);
            }
            return this.params.playerInfo.onErrorDetail(what, extra, msg, errCode);

        }
        // Keeps the seven characters that start at "-->". Example: for "Codec-->h265xyz", indexOf
        // is 5, and substring(5, 12) stores "-->h265". An arrow at index 0, or fewer than eight
        // characters from the arrow to the end, stores nothing.
        if ((getPlayerType() == 1004 || getPlayerType() == 1008)
                && msg != null && msg.contains("UnsupportedFormatException")) {
            int indexOf = msg.indexOf("-->");
            if (indexOf > 0) {
                int iLength = msg.length();
                if (iLength > indexOf + 7) {
                    this.onBufferedPosition = msg.substring(indexOf, indexOf + 7);
                }
            }
        }

        // Once a rebuild with another core has begun, the error counts as handled and nothing more
        // is reported.
        if (switchCore(what, extra, msg, errCode)) {
            return true;
        }
        // Example: a 1004 core fails with errCode 2000 and the switch to 1001 stores 2000 as the
        // offset; a later 1001 error with errCode 30 is reported as 2030.
        if (this.onInfo.getPlayerType() == 1001) {
            errCode += this.errorCodeOffset;
        }
        Log.e("QT_MediaPlayerManager", "errCode = " + errCode);
        if (this.listener != null) {
            this.listener.setTrackCounts(what, extra, msg, errCode);
        }
        // Looping is turned off, reportError stops the simulator, errorLog is sent once and
        // cleared, and the answer comes from playerInfo, or false without it.
        this.setLooping(false);
        reportError(what, extra, msg, errCode);
        if (this.errorLog != null) {
            if (this.params.playerInfo != null) {
                this.params.playerInfo.onDecoderError(this.errorLog.toString());
            }
            this.errorLog = null;
        }
        if (this.params.playerInfo != null) {
            return this.params.playerInfo.onErrorDetail(what, extra, msg, errCode);
        }
        return false;
    }

    /**
     * Keys by the current player type, so a repeat error from the same type overwrites the earlier
     * code. Example: after 1004 fails with 2000 and 1001 with 30, the object holds
     * {"1004":2000,"1001":30}.
     */
    public final void recordErrorCode(int errCode) throws JSONException {
        if (this.errorLog == null) {
            this.errorLog = new JSONObject();
        }
        this.errorLog.put(String.valueOf(getPlayerType()), errCode);
    }

    /**
     * Stops the progress simulator and logs a RuntimeException whose message joins what, extra,
     * errCode and msg with dashes, for example "1-404-2000-Timeout".
     */
    public final void reportError(int what, int extra, String msg, int errCode) {
        if (reloadPlayer != null) reloadPlayer.stop();

        Logger2.logException("QT_MediaPlayerManager",
                new RuntimeException(what + "-" + extra + "-" + errCode + "-" + msg));
    }

    /**
     * Returns true after closing the core and starting a rebuild with another type. Returns false
     * with no core or params, with an exo core, or when no fallback is left.
     */
    public final boolean switchCore(int what, int extra, String msg, int errCode) {
        if (this.onInfo == null || this.params == null || isExoCore()) {
            return false;
        }

        // coreFlags collects the bits of every player core that was already tried
        if ((this.coreFlags & 0x3e9) == 1001 && (what != 5 || this.onInfo.getPlayerType() != 1004 || (this.coreFlags & 0x3f0) == 1008)) {
            return false;
        }
        int playerType = this.onInfo.getPlayerType();
        Logger2.logWarning("QT_MediaPlayerManager", "switchNativeCore what=" + what + "--extra=" + extra + "--msg=" + msg + "--playerCore=" + playerType + "--errCode=" + errCode);
        // Trace: coreFlags 0 and a 1004 core fails while seeking and playing, so 1004 & 1008 = 992
        // is not 1008, the flags become 1020 and the type becomes 1008. If 1008 then fails, 1020 &
        // 1001 = 1000 passes the check above, 1020 & 1004 = 1004 shows 1004 was tried, so the type
        // becomes 1001.
        this.coreFlags |= playerType;
        int newPlayerType;
        if (1004 == playerType) {
            if (isSeeking() && this.params.isPlaying && (this.coreFlags & 0x3f0) != 1008) {
                this.coreFlags |= 0x3f0;
                newPlayerType = 1008;
            } else {
                // This errCode becomes the offset added to codes from the 1001 core.
                this.errorCodeOffset = errCode;
                this.coreFlags |= 0x3e9;
                newPlayerType = 1001;
            }
        } else if (1008 == playerType) {
            if (PlayerUtils.isEnabled() && this.params.isPlaying && (this.coreFlags & 0x3ec) != 1004) {
                this.coreFlags |= 0x3ec;
                newPlayerType = 1004;
            } else {
                this.errorCodeOffset = errCode;
                this.coreFlags |= 0x3e9;
                newPlayerType = 1001;
            }
        } else {
            // Other types get the 1001 bits and no rebuild, so later calls stop at the check
            // above.
            this.coreFlags |= 0x3e9;
            return false;
        }

        // The switch is reported before any state changes, with both the old and the new type.
        if (this.listener != null) {
            this.listener.reportPlayerSwitch(this.context.getApplicationContext(), what, extra, msg, playerType, newPlayerType, this.params, errCode);
        }
        // Stats are reset so the new core's numbers start fresh.
        clearListener();
        this.params.playerType = newPlayerType;
        // surfaceType 0 is changed to 1 for type 1001; any other surface type is kept.
        if (newPlayerType == 1001 && this.params.surfaceType == 0) {
            this.params.surfaceType = 1;
        }
        // The old core is closed before onMakePlayer hands the same onInfo reference to CodecUtil.
        this.onInfo.closePlayer();

        // The rebuild reuses params with only the type and the surface changed;
        // prepareSource(null) skips the start report and passes true to playAt.
        onMakePlayer(params);
        prepareSource(null);
        return true;
    }

    /**
     * Dropping the reference lets onMakePlayer create a new controller for a later fullscreen
     * build.
     */
    public void stopOrientation() {
        if (this.isVrEnabled != null) {
            this.isVrEnabled.stop();
            this.isVrEnabled = null;
        }
    }

    /**
     * Leaves full screen and drops the proxy, so onMakePlayer creates a new one for a later video
     * build.
     */
    public void stopNetworkMonitor() {
        if (this.onSourceUrl != null) {
            this.onSourceUrl.exitFullScreen();
            this.onSourceUrl = null;
        }
    }

    @Override
    public void onRestart() {
        // Fetches metadata at most once per manager, only for URLs that are not web URLs and only
        // when MetadataRetriever is available.
        if (this.params != null && this.params.urls != null && onBufferStatus == null && MetadataRetriever.isAvailable() && !UrlUtils.isWebUrl(this.params.urls)) {
            onBufferStatus = MetadataRetriever.retrieve(this.getContext(), this.params.urls[0], PlayerUtils.resolveEncryptIndex(this.params, this.getContext(), true));
        }
    }

    @Override
    public void onParsed(SubtitleParseResult data) {
        SubtitleAnalytics.reportParseResult(data);
    }

    public void setSubtitleOffset(long offset) {
        if (this.onInfo != null) {
            this.onInfo.setSubtitleOffset(offset);
        }
    }

    public long getEffectSubtitleNum() {
        if (this.onInfo != null) {
            return this.onInfo.getEffectSubtitleNum();
        }
        return 0;
    }

    public void setLooping(boolean z) {
        Logger2.logWarning("QT_MediaPlayerManager", "setLooping isLooping=" + z);
        this.isSeekEnabled = z;
    }

    /**
     * The parse start is reported only for a non-empty path, but the path is handed to the core
     * even when empty or null.
     */
    public final void applyMetadata() {
        if (!TextUtils.isEmpty(this.params.ccUrl)) {
            SubtitleAnalytics.reportParseStart(this.params.ccUrl);
        }
        if (this.onInfo != null) {
            this.onInfo.addTimedTextSource(this.params.ccUrl);
        }
    }

    /**
     * Zero is ignored, and other values are multiplied by 1000 before reaching the core; for
     * example 12 becomes 12000.
     */
    public void setStartPosition(long position) {
        if (this.onInfo != null && position != 0) {
            this.onInfo.setSubtitlePosition(position * 1000);
        }
    }

    @Override
    public void onProgress(long fm, long is) {
        if (listener != null) {
            listener.setFileSizes(fm, is);
        }
        if (reloadPlayer != null)
            reloadPlayer.setDuration(fm, is);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns false without a core, for unsupported core types, or for a speed of 0 or below.
     */
    public boolean setPlaySpeed(float speed) {
        Logger2.logWarning("QT_MediaPlayerManager", "setPlaySpeed speed=" + speed);
        if (this.onInfo != null && this.isSupportedCoreType() && speed > 0) {
            this.onInfo.setPlaySpeed(speed);
            return true;
        }
        return false;
    }

    public boolean addSubtitle(String subPath) {
        if (this.onInfo != null) {
            return this.onInfo.selectTrack(subPath);
        }
        return false;
    }

    public boolean removeSubtitle(String subPath) {
        if (this.onInfo != null) {
            return this.onInfo.isTrackSelectable(subPath);
        }
        return false;
    }

    /**
     * Negative positions are ignored.
     */
    public void seekTo(int position) {
        Logger2.logWarning("QT_MediaPlayerManager", "seekTo position=" + position);
        if (position >= 0 && this.onInfo != null) {
            this.onInfo.seekPlayer(position);
        }
    }

    public int getCurrentPosition() {
        if (this.onInfo != null) {
            return this.onInfo.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Rebuilds with surfaceType 3 and fullscreen off, so onMakePlayer creates no new rotation
     * controller. It re-prepares without a start report, then notifies playerInfo. It needs onInfo
     * and params to be set.
     */
    public final void switch2VR() {
        Logger2.logWarning("QT_MediaPlayerManager", "switchVR");
        this.onInfo.closePlayer();
        this.params.surfaceType = 3;
        this.params.isFullscreen = false;
        this.onMakePlayer(this.params);
        this.prepareSource(null);
        if (this.params.playerInfo != null) {
            this.params.playerInfo.onRetryStarted();
        }
    }

    /**
     * Needs textureView, handler, core and params. The first call creates the controller, sends it
     * the core's format and opens the first URL. Every call sets the view and starts rendering.
     */
    public void startFrameCapture(TextureView textureView, Handler handler) {
        if (textureView != null && handler != null && this.onInfo != null && this.params != null) {
            String str;
            if (this.frameCapture == null) {
                this.frameCapture = new PreviewController(handler);
                this.frameCapture.sendFormat(this.onInfo.getFormat());
                // A local proxy is used for an MP4 source when the core is not ready and the API
                // is below 23 or the FrameExtractor device check matches; CacheManager is started
                // to serve it.
                if (VideoIndexUtil.isMp4Source(this.params.urls[0], this.context) && !this.onInfo.isPlayerReady() && (Build.VERSION.SDK_INT < 23 || FrameExtractor.isVivoOldDevice())) {
                    str = PlayerUtils.buildProxyUrl(this.params.urls[0], false);
                    CacheManager.getInstance().start();
                    Logger2.logWarning("QT_MediaPlayerManager", "start LocalHttpServerProxy...");
                } else {
                    str = "";
                }
                this.frameCapture.open(this.params.urls[0], str, PlayerUtils.resolveEncryptIndex(this.params, this.getContext(), true));
                Logger2.logWarning("QT_MediaPlayerManager", "videoFormat=" + this.onInfo.getFormat());
            }
            this.frameCapture.setView(textureView);
            this.frameCapture.start();
        }
    }

    /**
     * Keeps the controller, so a later startFrameCapture reuses it without reopening;
     * releaseFrameCapture discards it.
     */
    public void stopFrameCapture() {
        if (this.frameCapture != null) {
            this.frameCapture.stopRendering();
        }
    }

    public void releaseFrameCapture() {
        if (this.frameCapture != null) {
            this.frameCapture.stop();
        }
        this.frameCapture = null;
    }

    /**
     * Resets coreFlags, so the next onMakePlayer treats the session as new. Because the core
     * becomes null here, stopOverlay can no longer remove initOverlayRunnable afterwards.
     */
    public final void performDestroy() {
        Logger2.logWarning("QT_MediaPlayerManager", "performDestroy");
        if (this.onInfo != null) {
            this.onInfo.destroy();
            this.onInfo = null;
        }
        this.coreFlags = 0;
        this.releaseAudioFocus();
        this.unregisterReceivers();
        this.releaseFrameCapture();
    }

    /**
     * Channel 0 is ignored.
     */
    public void setAudioEffect(int channel, float strength) {
        if (this.onInfo != null && channel != 0) {
            this.onInfo.setChannelVolume(channel, strength);
        }
    }

    /**
     * One receiver gets four registrations through the application context; unregisterReceivers
     * uses the same context.
     */
    public final void registerReceivers() {
        (this.context.getApplicationContext()).registerReceiver(this.headsetReceiver, headsetFilter);
        (this.context.getApplicationContext()).registerReceiver(this.headsetReceiver, screenOnFilter);
        (this.context.getApplicationContext()).registerReceiver(this.headsetReceiver, onVolumeChanged);
        (this.context.getApplicationContext()).registerReceiver(this.headsetReceiver, bluetoothStateFilter);
    }

    /**
     * Android's unregisterReceiver drops every registration of the receiver at once. It throws
     * IllegalArgumentException when the receiver is not registered, which is caught and logged
     * here.
     */
    public final void unregisterReceivers() {
        try {
            (this.context.getApplicationContext()).unregisterReceiver(this.headsetReceiver);
        } catch (Exception th) {
            Logger2.logError("QT_MediaPlayerManager", "unregisterReceiver error=" + th.toString());
        }
    }

    /**
     * One onReceive handles all four broadcasts. It tests the "state" extra and the action
     * separately, so a single intent can pass through more than one block.
     */
    public final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.hasExtra("state")) {
                // State 0 (unplugged) pauses when headsetHandle is set and the core is playing.
                // State 1 (plugged) resumes only in a playback state, with the screen on, in video
                // mode, and with an Activity window that has focus.
                int intExtra = intent.getIntExtra("state", -1);
                if (intExtra == 0) {
                    if (MediaPlayerManager.this.onInfo != null && MediaPlayerManager.this.params != null && MediaPlayerManager.this.params.headsetHandle && MediaPlayerManager.this.onInfo.isPlayerPlaying()) {
                        MediaPlayerManager.this.pausePlayer();
                    }
                } else if (MediaPlayerManager.this.onInfo != null && intExtra == 1 && MediaPlayerManager.this.onInfo.isInPlaybackState() && MediaPlayerManager.this.onDuration && MediaPlayerManager.this.params != null && !MediaPlayerManager.this.params.isPureAudioMode && (MediaPlayerManager.this.context instanceof Activity) && ((Activity) MediaPlayerManager.this.context).hasWindowFocus()) {
                    MediaPlayerManager.this.startPlayer();
                }
            }
            // Screen off clears the flag, so plug-in and Bluetooth connect do not resume while it
            // is dark. Video playback pauses unless playerInfo allows background play.
            if (intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                MediaPlayerManager.this.onDuration = false;
                if (MediaPlayerManager.this.onInfo != null && MediaPlayerManager.this.params != null && !MediaPlayerManager.this.params.isPureAudioMode && (MediaPlayerManager.this.params.playerInfo == null || !MediaPlayerManager.this.params.playerInfo.isBackgroundPlayAllowed())) {
                    MediaPlayerManager.this.pausePlayer();
                }
            } else if (intent != null && Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                MediaPlayerManager.this.onDuration = true;
            }
            if (intent != null && BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                // EXTRA_STATE uses the BluetoothProfile values 0 for disconnected and 2 for
                // connected. A disconnect pauses whenever headsetHandle is set, even if playback
                // is not running.
                int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0);
                if (state == 0) {
                    if (MediaPlayerManager.this.onInfo != null && MediaPlayerManager.this.params != null && MediaPlayerManager.this.params.headsetHandle) {
                        MediaPlayerManager.this.pausePlayer();
                    }
                } else if (state == 2 && MediaPlayerManager.this.onInfo != null && MediaPlayerManager.this.onInfo.isInPlaybackState() && MediaPlayerManager.this.onDuration && MediaPlayerManager.this.params != null && !MediaPlayerManager.this.params.isPureAudioMode && (MediaPlayerManager.this.context instanceof Activity) && ((Activity) MediaPlayerManager.this.context).hasWindowFocus()) {
                    MediaPlayerManager.this.startPlayer();
                }
            }
        }
    };

    public final void releaseAudioFocus() {
        if (this.audioFocus != null) {
            this.audioFocus.release();
        }
        this.audioFocus = null;
    }

    /**
     * Always releases first, then creates a helper only for a non-exo core, or an exo core below
     * API 21. For an exo core on API 21 or later no helper exists, so no focus is requested here.
     */
    public final void startAudioFocus() {
        releaseAudioFocus();
        if (this.audioFocus == null && (!isExoCore() || (isExoCore() && Build.VERSION.SDK_INT < 21))) {
            this.audioFocus = new AudioFocusHelper(this);
        }

        if (this.audioFocus != null && this.context != null) {
            this.audioFocus.requestFocus(this.context.getApplicationContext());
        }
    }

    public TrackFormat getVideoFormat() {
        if (this.onInfo != null) {
            return this.onInfo.getVideoFormat();
        }
        return null;
    }

    public int getVideoWidth() {
        if (this.onInfo != null) {
            return this.onInfo.getVideoWidth();
        }
        return 0;
    }

    public int getVideoHeight() {
        if (this.onInfo != null) {
            return this.onInfo.getVideoHeight();
        }
        return 0;
    }

    public void onPlayerRelease(String message) {
        PlayReporter.reportException(this, "release", message);
    }

    public void onDecoderError(String message) {
        PlayerEventDefaults.onDecoderError(this, message);
    }

    /**
     * First-frame handling, also reached from onRetry. Setting the 1001 bits limits switchCore to
     * its single what-5 case from now on. The stored subtitle path is applied, and the simulator
     * is told it has finished.
     */
    @Override
    public void onSeekReady() {
        Logger2.logWarning("QT_MediaPlayerManager", "onRenderedFirstFrame");
        this.coreFlags |= 0x3e9;
        if (this.listener != null) {
            this.listener.onRenderedFirstFrame();
        }
        this.applyMetadata();
        if (this.params.playerInfo != null) {
            this.params.playerInfo.onSeekReady();
        }
        ProgressSimulator localProgressSimulator = reloadPlayer;
        if (localProgressSimulator != null) {
            localProgressSimulator.onProgressFinished();
        }
    }

    @Override
    public void onSurfaceChanged(int position, int endPosition) {
        // Seek event: stats, a simulator abort, dp told the new position and whether playback is
        // running, and playerInfo.onSizeChanged with both positions.
        Logger2.logInfo("QT_MediaPlayerManager", "onSeekTo position=" + position + " prevPosition=" + endPosition);
        if (this.listener != null) {
            this.listener.onSeekTo(position, endPosition);
        }
        if (reloadPlayer != null) reloadPlayer.abort();
        if (this.dp != null) {
            this.dp.onSeek(position, this.isPlaying());
        }
        if (this.params.playerInfo != null) {
            this.params.playerInfo.onSizeChanged(position, endPosition);
        }
    }

    @Override
    public void onShow() {
        // Completion: playerInfo is notified, then dp is stopped and dropped.
        Logger2.logWarning("QT_MediaPlayerManager", "onCompletion");
        if (this.params.playerInfo != null) {
            this.params.playerInfo.onSurfaceReady();
        }
        this.stopOverlay();
    }

    @Override
    public void onSeek(long position) {
        // The position is stored before playerInfo hears of it.
        this.onLoading = position;
        if (this.params != null && this.params.playerInfo != null) {
            this.params.playerInfo.onPositionUpdate(position);
        }
    }

    @Override
    public boolean isPreparing() {
        // Returns true when params is null.
        if (params != null) return params.ffmpegParseEnable;
        return true;
    }

    @Override
    public void onFullScreenChanged(boolean playWhenReady, int state) {
        // Every state change is fed to the simulator's addProgress before playerInfo sees it.
        if (reloadPlayer != null) {
            reloadPlayer.addProgress(state);
        }
        if (this.params.playerInfo != null) {
            this.params.playerInfo.onPlaybackStateChanged(playWhenReady, state);
        }
    }

    @Override
    public void onCodecChanged(int coreType) {
        Logger2.logWarning("QT_MediaPlayerManager", "onPlayerCoreCreated coreType=" + coreType);
        // The progress simulator is created once per manager, and only when core buffering is not
        // needed and the core supports buffering progress.
        if (reloadPlayer == null && !params.needCoreBuffer && onInfo.supportsBufferingProgress()) {
            // The simulator keeps the core's handler and the player type from creation; a later
            // switchCore does not create another one.
            reloadPlayer = new ProgressSimulator(onInfo.getHandler(), this, this.getPlayerType());
        }
    }

    @Override
    public void onBufferingEnd() {
        Logger2.logInfo("QT_MediaPlayerManager", "onSeekComplete");
        if (this.params.playerInfo != null) {
            this.params.playerInfo.onBufferingEnd();
        }
    }

    public int getAudioSessionId() {
        return this.audioSessionId;
    }

    @Override
    public void onQualityChanged(int streamIndex) {
        if (this.params.playerInfo != null) {
            this.params.playerInfo.onStreamIndexChanged(streamIndex);
        }

        if (this.listener != null) {
            this.listener.onPrepared(streamIndex);
        }

        // dp is started only when the ScreenSwitchProxy is in full screen.
        if (this.onSourceUrl != null && this.onSourceUrl.isFullScreen()) {
            this.initOverlay();
        }
        if (this.isVrEnabled != null) {
            this.isVrEnabled.start();
        }
    }

    @Override
    public void onVolumeChanged(int id) {
        // Stored so startPlayer can re-send it on each start.
        this.audioSessionId = id;
        Logger2.logWarning("QT_MediaPlayerManager", "onAudioSessionId=" + id);
        if (this.params != null && this.params.playerInfo != null) {
            this.params.playerInfo.onVolumeChanged(id);
        }
    }

    @Override
    public void onCompleted() {
        if (this.onSourceUrl != null) {
            this.onSourceUrl.onScreenChanged();
        }
        if (this.params.playerInfo != null) {
            this.params.playerInfo.onPreparing();
        }
    }

    @Override
    public void onResume() {
        if (this.listener != null) {
            this.listener.onSurfaceViewCreated();
        }
    }

    @Override
    public void onProgressStep(int playerType) {
        PlayerEventDefaults.onRotationChanged(this, playerType);
    }

    @Override
    public void setLooping2(boolean isPlaying) {
        if (this.listener != null) {
            this.listener.setEac3Mode(isPlaying);
        }
    }

    @Override
    public void hardCodecUnSupport(int codecType, String mimeType) {
        // Unless debugging, codecType 2 with E-AC-3, E-AC-3 JOC or TrueHD sends the codec's
        // display name to onTitleChanged and skips the generic callback. Everything else reaches
        // playerInfo.hardCodecUnSupport.
        if (!PlayerFlags.debugEnabled && params != null && params.playerInfo != null) {
            if (codecType == 2
                    && ("audio/eac3".equals(mimeType)
                    || "audio/eac3-joc".equals(mimeType)
                    || "audio/true-hd".equals(mimeType))) {
                this.params.playerInfo.onTitleChanged(AudioCodecNames.codecName(mimeType));
                return;
            }
        }
        if (params.playerInfo != null)
            params.playerInfo.hardCodecUnSupport(codecType, mimeType);
    }

    @Override
    public void mimeTypeUnSupport(String mimeType) {
        if (this.listener != null) {
            this.listener.onMimeTypeUnsupported(mimeType);
        }
    }

    @Override
    public void onDisableAudio(String reason) {
        if (this.listener != null) {
            this.listener.setAudioDisableReason(reason);
        }
    }

    @Override
    public void onVideoFormatPrepared(Format format) {
        this.listener.onSphericalFormat(format);
        // A spherical format with vrEnable set rebuilds the core for surface type 3; a core
        // already on type 3 is not switched again.
        if (params.vrEnable && getSurfaceType() != 3 &&
                (format.projectionData != null) /* fork Format.x/y: the spherical projection data */) {
            switch2VR();
        }
    }

    public void onAudioSessionChanged(int surfaceType) {
        if (this.listener != null) {
            this.listener.setSurfaceType(surfaceType);
        }
    }

    @Override
    public void onMonitorUpdate(long loadDurationMs, long bytesLoaded, long bitrateEstimate, long timeToFirstByteMs, int sampleCount) {
        if (this.listener != null) {
            this.listener.onDecodeInit(loadDurationMs, bytesLoaded, bitrateEstimate, timeToFirstByteMs, sampleCount);
        }
    }

    @Override
    public void onTracksLoaded(List<Cue> onTrackChanged) {
        if (this.params != null && this.params.playerInfo != null) {
            this.params.playerInfo.onTracksChanged(onTrackChanged);
        }
    }

    @Override
    public void onTitleChanged(String s) {
        PlayerEventDefaults.onUrlChanged(this, s);
    }

    @Override
    public void onAudioFormatChanged(SubtitleObject e) {
        if (this.params.playerInfo != null) {
            this.params.playerInfo.onAudioFormatChanged(e);
        }
    }

    @Override
    public void onThumbnail(Bitmap bitmap) {
        frameCaptureRunning = false;
        if (params != null && params.playerInfo != null) {
            params.playerInfo.onThumbnailCaptured(bitmap);
        }
    }

    public boolean isAllowed() {
        return true;
    }

    public void stopPlayer() {
        if (this.onInfo != null) {
            this.onInfo.stopPlayback();
        }
    }

    @Override
    public void refreshView() {
        if (this.params.playerInfo != null) {
            this.params.playerInfo.onDisplayRefresh();
        }
    }

    @Override
    public void onSourceSwitched(boolean selectionChanged, TrackGroup2 tracks, boolean ok) {
        // Tracks go to stats first; then the decoder change and the audio check follow.
        Logger2.logWarning("QT_MediaPlayerManager", "onTracksChanged");
        if (this.listener != null) {
            this.listener.onTracksChanged(tracks);
        }
        if (ok) {
            // When the switch succeeded and the configured type is 1004 or 1008, the change is
            // reported with fixed -2147483646 codes, and params.playerType takes the core's actual
            // type, so later checks see it.
            if (this.params.playerType == 1004 || this.params.playerType == 1008) {
                if (this.listener != null) {
                    this.listener.reportPlayerSwitch(this.context.getApplicationContext(), -2147483646, -2147483646, "Exo decoder changed", this.params.playerType, this.getPlayerType(), this.params, -2147483646);
                }
                this.params.playerType = this.getPlayerType();
            }
        }
        if (this.params.playerInfo != null) {
            this.params.playerInfo.onRotationChanged(this.getPlayerType());
            this.params.playerInfo.onDrmSessionChanged(selectionChanged, tracks, ok);
        }
        EncryptIndex encryptIndex = PlayerUtils.resolveEncryptIndex(this.params, this.getContext(), true);
        // When the encryption index has no audio add length and an exo-type config lists extra
        // track items, the items are scanned for an enabled one. If none is enabled,
        // "UnsupportedAudioFormat" is reported with the current type as both the old and the new
        // type.
        if (!(encryptIndex != null && encryptIndex.getAudioAddLen() >= 1) && tracks != null && tracks.extraItems != null && !tracks.extraItems.isEmpty()
                && (this.params.playerType == 1004 || this.params.playerType == 1008)) {
            boolean hasEnabled = false;
            Iterator<TrackEntry> it = tracks.extraItems.iterator();
            // The scan stops at the first enabled item.
            while (true) {
                if (it.hasNext()) {
                    if (it.next().enabled) {
                        hasEnabled = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (!hasEnabled && this.listener != null) {
                this.listener.reportPlayerSwitch(this.context.getApplicationContext(), -2147483647, -2147483647, "UnsupportedAudioFormat", this.getPlayerType(), this.getPlayerType(), this.params, -2147483646);
            }
        }
    }

    @Override
    public void onStopped() {
        // Rebuilds on surface type 1 with the player type unchanged and no stats reset, then
        // re-prepares without a start report.
        this.onInfo.closePlayer();
        this.params.surfaceType = 1;
        this.onMakePlayer(this.params);
        this.prepareSource(null);
    }

    @Override
    public void onClose() {
        // Resumes through startPlayer, so dp sync and the focus request happen too.
        startPlayer();
    }

    @Override
    public void onRetry() {
        if (this.listener != null) {
            this.listener.onDecodeStart();
        }

        // Without a video format in video mode the first rendered frame is reported here
        if (this.onInfo.getVideoFormat() == null && !this.params.isPureAudioMode) {
            // With no video format in video mode, onSeekReady runs here so first-frame handling
            // still happens.
            Logger2.logWarning("QT_MediaPlayerManager", "onAudioRenderedFirstFrame video mode but not video");
            this.onSeekReady();
        } else {
            Logger2.logWarning("QT_MediaPlayerManager", "onAudioRenderedFirstFrame audio mode");
            // With a video format present, or in pure audio mode, playerInfo only hears
            // onPreparingRetry.
            if (this.params.playerInfo != null) {
                this.params.playerInfo.onPreparingRetry();
            }
        }
    }

    @Override
    public void onLoaded() {
        if (this.params.playerInfo != null) {
            this.params.playerInfo.onPrepared();
        }
    }

    @Override
    public void onCacheUpdate(String tag, long sinceLastChunk) {
        Logger2.logWarning(
                "QT_MediaPlayerManager", "onSniffer brand=" + tag + "--available="
                        + sinceLastChunk
        );
        if (this.listener != null) {
            this.listener.checkEncryptTag(tag, sinceLastChunk);
        }
    }

    @Override
    public void onLoadingChanged(boolean isNetwork, String s) {
        if (this.listener != null) {
            this.listener.onTransferStart(isNetwork, s);
        }
        if (this.params.playerInfo != null) {
            this.params.playerInfo.onTransferStart(isNetwork, s);
        }
    }

    @Override
    public void onMute(boolean isNetwork) {
        Logger2.logWarning("QT_MediaPlayerManager", "onTransferEnd isNetwork=" + isNetwork);
        if (this.params.playerInfo != null) {
            this.params.playerInfo.onTransferEnd(isNetwork);
        }
    }

    public final void markStart() {
        if (this.listener != null) {
            this.listener.recordStart();
        }
    }

    public final void clearListener() {
        if (this.listener != null) {
            this.listener.reset();
        }
    }

    @Override
    public void onEncryptIndex(EncryptIndex encryptIndex) {
        if (this.params != null) {
            // Stored in params, where the next prepareSource hands it to the core.
            this.params.encryptIndex = encryptIndex;
        }
    }

    public PlayerConfigImpl getParams() {
        return params;
    }

    public MetadataResult getPreloadTask() {
        return onBufferStatus;
    }

    public String getUnsupportedFormatInfo() {
        return onBufferedPosition;
    }

    @Override
    public boolean isRepeat() {
        return this.params != null && this.params.isWebViewPauseTimers;
    }

    public boolean isSupportedBrand() {
        return this.onInfo != null && this.onInfo.getBrand() != null
                && this.onInfo.isRendering();
    }

    @Override
    public boolean isBuffering() {
        return this.params != null && this.params.ffmpegMp4ParseChunkEnable;
    }

    @Override
    public boolean canSwitch() {
        return this.params != null && this.params.libAssEnable;
    }

    @Override
    public boolean isAudioOnly() {
        return this.params != null && this.params.audioOffloadEnable;
    }

    @Override
    public void onBufferPercent(int percent) {
        // With a simulator, the raw percentage goes only to it; without one, it goes straight to
        // playerInfo.
        if (reloadPlayer != null) {
            reloadPlayer.setProgress(percent);
        } else if (params.playerInfo != null) params.playerInfo.onBufferingPercentage(percent);
    }

    @Override
    public void onProgress(int percent) {
        // The percentage goes to playerInfo and to the core's showProgress.
        if (this.params.playerInfo != null) {
            this.params.playerInfo.onBufferingPercentage(percent);
        }
        if (this.onInfo != null) {
            this.onInfo.showProgress(percent);
        }
    }

    @Override
    public void onDisplayTimeout() {
        Logger2.logInfo("QT_MediaPlayerManager", "onPlayerPause");
        if (this.params.playerInfo != null) {
            this.params.playerInfo.onDisplayTimeout();
        }
        // The same focus rule as pausePlayer: only video-mode sessions release focus.
        if (this.params == null || !this.params.isPureAudioMode && !this.params.videoToAudio) {
            this.releaseAudioFocus();
        }
    }

    @Override
    public void onPausedByUser() {
        if (this.listener != null) {
            this.listener.onCreatePlay();
        }
    }

    @Override
    public void onPanelClosed() {
        if (this.params.playerInfo != null) {
            this.params.playerInfo.onPanelClosed();
        }
    }

    @Override
    public void onPanelStateChanged(boolean param, boolean pause) {
        if (this.params != null) {
            final ExoPlayerListener exoPlayerListener = this.params.playerInfo;
            if (exoPlayerListener != null) {
                exoPlayerListener.onPanelStateChanged(param, pause);
            }
        }
    }

    public int getSurfaceState() {
        if (this.onInfo != null) {
            return this.onInfo.getSurfaceState();
        }
        // Returns 0 without a core.
        return 0;
    }

    public int getSurfaceType() {
        if (this.onInfo != null) {
            return this.onInfo.getSurfaceType();
        }
        // Returns -1 without a core; onVideoFormatPrepared compares it with 3.
        return -1;
    }

    @Override
    public boolean isSeeking() {
        Logger2.logInfo("QT_MediaPlayerManager", "isExoSoftInstall");
        // switchCore uses this answer to choose 1008 after a 1004 failure.
        return this.params.playerInfo != null && this.params.playerInfo.isSeeking();
    }

    @Override
    public boolean isMuted() {
        return this.params.playerInfo != null
                && this.params.playerInfo.isAudioMuted();
    }

    @Override
    public void onBitrate(long position) {
        if (this.listener != null) {
            this.listener.onTracks(position);
        }
    }

    @Override
    public void onTimeout() {
        Logger2.logInfo("QT_MediaPlayerManager", "onPlayerPlay");
        ExoPlayerListener playerEventListener = this.params.playerInfo;
        if (playerEventListener != null) {
            playerEventListener.onTimeout();
        }
    }

    @Override
    public void onDuration(long j) {
        if (this.listener != null) {
            this.listener.onIndex(j);
        }
    }

    @Override
    public void onSpeedChanged(int what, long extra) {
        if (this.listener != null) {
            this.listener.onFirstFrame(what, extra);
        }
    }

    @Override
    public void onNext() {
        PlayerStats metadataResult = this.listener;
        if (metadataResult != null) {
            metadataResult.onHardwareEnable();
        }
    }

    @Override
    public void onResolutionChanged(int width, int height) {
        PlayerStats metadataResult = this.listener;
        if (metadataResult != null) {
            metadataResult.onHitParseIndex(width, height);
        }
        // The engine's video size (the core's onVideoSizeChanged) reaches the UI-side player too.
        if (this.params.playerInfo != null) {
            this.params.playerInfo.onSizeChanged(width, height);
        }
    }

    @Override
    public void onPause() {
        PlayerStats metadataResult = this.listener;
        if (metadataResult != null) {
            metadataResult.onTextRenderedFirstFrame();
        }
    }

    @Override
    public void onTimeUpdate(long j) {
        PlayerStats metadataResult = this.listener;
        if (metadataResult != null) {
            metadataResult.onSnif(j);
        }
    }

    @Override
    public void onEnded() {
        PlayerStats metadataResult = this.listener;
        if (metadataResult != null) {
            metadataResult.onFfmpegSnif();
        }
    }

    public MediaInfo getMediaInfo() {
        PlayerStats metadataResult = this.listener;
        if (metadataResult != null) {
            // Returns null without stats; otherwise a record built by PlayerStats.
            return metadataResult.toRecord();
        }
        return null;
    }

    @Override
    public void onErrorCode(int i, String str) {
        PlayerStats metadataResult = this.listener;
        if (metadataResult != null) {
            metadataResult.recordSeekMapCost(i, str);
        }
    }

    @Override
    public void onErr(Exception exc) {
        if (this.params != null && this.params.playerInfo != null) {
            this.params.playerInfo.onPlayerError(exc);
        }
    }

    @Override
    public void onMetadata(List<TrackMetadata> trackMetadata) {
        PlayerStats metadataResult = this.listener;
        if (metadataResult != null) {
            metadataResult.setTrackMetadata(trackMetadata);
        }
    }

    @Override
    public void onSourceLoaded(String url) {
        if (this.params.playerInfo != null) {
            Logger2.logWarning("QT_MediaPlayerManager", "requestHttpUrlSource url = " + url);
            // The URL is logged and forwarded only when playerInfo exists.
            this.params.playerInfo.onSourceChanged(url);
        }
    }

    @Override
    public void onSizeChanged(int i, int i2) {
        if (this.params.playerInfo != null) {
            this.params.playerInfo.onTrackSelected(i, i2);
        }
        // The ScreenSwitchProxy is told of the change after playerInfo.
        if (this.onSourceUrl != null) {
            this.onSourceUrl.onScreenChanged();
        }
    }

    public final void initOverlay() {
        // Creates dp at most once, and only with a core and an Activity context; onQualityChanged
        // calls it in full screen.
        if (this.dp == null && this.onInfo != null && (this.context instanceof Activity)) {
            this.dp = new DanmakuPresenter();
            this.dp.start(this.params, this, this.onInfo, this.context);
        }
    }

    /**
     * Called by pausePlayer, startPlayer and replay to bring dp in line with the core.
     */
    public final void pauseOverlay() {
        if (this.dp != null) {
            this.dp.syncWithPlayerState();
        }
    }

    /**
     * Also removes any pending initOverlayRunnable through the core, so dp is not recreated after
     * the stop.
     */
    public final void stopOverlay() {
        if (this.dp != null) {
            this.dp.stop();
            this.dp = null;
        }
        if (this.onInfo != null) {
            this.onInfo.removeCallbacks(this.initOverlayRunnable);
        }
    }

    /**
     * Wraps initOverlay so the core's removeCallbacks in stopOverlay can cancel it.
     */
    public Runnable initOverlayRunnable = new Runnable() {
        @Override
        public void run() {
            MediaPlayerManager.this.initOverlay();
        }
    };

    /**
     * Set on the rotation controller in onMakePlayer. Each of the four orientations is forwarded
     * to playerInfo when params and playerInfo exist.
     */
    public AutoRotateController.RotationCallback onMetadataList = new AutoRotateController.RotationCallback() {
        @Override
        public void onPortraitRotated() {
            Logger2.logInfo("QT_MediaPlayerManager", "onLeftOrientation");
            if (MediaPlayerManager.this.params != null && MediaPlayerManager.this.params.playerInfo != null) {
                MediaPlayerManager.this.params.playerInfo.onPortraitRotated();
            }
        }

        @Override
        public void onReversePortraitRotated() {
            Logger2.logInfo("QT_MediaPlayerManager", "onBottomOrientation");
            if (MediaPlayerManager.this.params != null && MediaPlayerManager.this.params.playerInfo != null) {
                MediaPlayerManager.this.params.playerInfo.onReversePortraitRotated();
            }
        }

        @Override
        public void onLandscapeRotated() {
            Logger2.logInfo("QT_MediaPlayerManager", "onRightOrientation");
            if (MediaPlayerManager.this.params != null && MediaPlayerManager.this.params.playerInfo != null) {
                MediaPlayerManager.this.params.playerInfo.onLandscapeRotated();
            }
        }

        @Override
        public void onReverseLandscapeRotated() {
            Logger2.logInfo("QT_MediaPlayerManager", "onTopOrientation");
            if (MediaPlayerManager.this.params != null && MediaPlayerManager.this.params.playerInfo != null) {
                MediaPlayerManager.this.params.playerInfo.onReverseLandscapeRotated();
            }
        }
    };
}
