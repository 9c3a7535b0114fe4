/*
 * Hosts a single Player inside a FrameLayout. Player types 2000 and above get a WebMediaPlayer and
 * all others get a NativeMediaPlayer. The core relays the engine's PlaybackListener2 callbacks to
 * the PlayerEventListener given to setMediaPlayerCallback, often under a different method name,
 * and drives a ControllerView through an optional ControllerManager. createPlayer builds the
 * player, puts its view at child index 0 and creates a fresh PlayerStateMachine. The public
 * playback commands (sendStartPlay, startPlayback, pausePlayback, stopPlayback, reloadPlayback)
 * only log and dispatch numeric events to that machine. Subtitle text is parsed on a daemon
 * SubtitleParseThread; the result is kept in captionData and shown through PlayerHandler messages.
 */
package com.dravovio.bpl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import attachment.Attachment;

import com.google.android.exoplayer2.Format;
import com.dravovio.bpl.common.TrackMetadata;
import com.dravovio.library.encrypt.EncryptIndex;

import controller.ControllerManager;
import controller.ControllerView;

import device.Logger2;
import device.MediaUtils;
import device.PrefsUtils;

import media.format.TrackFormat;
import media.format.TrackGroup2;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import player.listener.EventCallback;

import playback.Player;
import playback.PlaybackListener2;
import playback.PlayerEventListener;

import app.player.NativeMediaPlayer;

import datasource.ExternalDataSource;

import app.playback.state.PlayerStateMachine;

import app.subtitle2.Cue;
import app.subtitle2.ParseCallback;
import app.subtitle2.SubtitleObject;
import app.subtitle2.SubtitleParseResult;
import app.subtitle2.SubtitleParseThread;

import app.surface.SurfaceController;

import app.youtube.webplayer.AbstractWebPlayer;
import app.youtube.webplayer.WebMediaPlayer;

/**
 * Implements PlaybackListener2 so the player can report to this view, and ParseCallback so the
 * subtitle thread can return its result. Most query methods fall back to 0, -1, null, false or an
 * empty string when no player or listener is set.
 */
public class MediaPlayerCore extends FrameLayout implements PlaybackListener2, ParseCallback {
    private static final String TAG            = "QT_MediaPlayerCore";

    // 8 paints the player black, 9 clears it again, 16 pushes the parsed subtitle out
    private static final int    MSG_SHOW_IMAGE = 0x08;
    private static final int    MSG_HIDE_IMAGE = 0x09;
    private static final int    MSG_UPDATE_CC  = 0x10;


    /**
     * The application context taken in initView. It is handed to each player built in createPlayer
     * and is set to null by destroy.
     */
    public Context             context;
    /**
     * Created once in initView and passed to every NativeMediaPlayer. It carries the background
     * and subtitle messages.
     */
    public PlayerHandler       handler;
    /**
     * The subtitle parse thread currently running, if any. addTimedTextSource and
     * stopSubtitleThread interrupt it and drop the reference.
     */
    public SubtitleParseThread subtitleLoader;

    /**
     * Handed to player.setSubtitleUrls by openMediaUrls. A null or zero-length array makes
     * openMediaUrls dispatch event 8193 instead.
     */
    public String[]            mediaUrls;
    /**
     * Null until createPlayer runs and null again after closePlayer, so every forwarding method
     * checks it first.
     */
    public Player              player         = null;
    public PlayerEventListener callback;
    /**
     * The last parsed subtitle. addTimedTextSource clears it before a new parse starts, and
     * MSG_UPDATE_CC is dropped while it is null.
     */
    public SubtitleObject      captionData;


    /**
     * Replaced by a new instance on each createPlayer call. It is null before the first call, and
     * every dispatch checks for that.
     */
    public PlayerStateMachine  stateMachine;

    /**
     * Created only by createPlayer when autoLaunch is true and none exists yet.
     * releaseControllerView releases it and sets it back to null.
     */
    public ControllerManager  controllerManager;

    /**
     * Copied from createPlayer's exoPlayer argument. It decides whether buffer percentages reach
     * the controller and which source getLoadingPercentage reads.
     */
    public boolean useNewPlayer;

    /**
     * Both constructors give the superclass the application context. initView also reduces its
     * argument to the application context.
     */
    public MediaPlayerCore(Context context) {
        super(context.getApplicationContext());
        initView(context);
    }

    public MediaPlayerCore(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        initView(context);
    }

    @Override
    public void onUrlChanged(String url) {
        // The engine's URL change reaches the listener as onSourceLoaded.
        if (callback != null) {
            callback.onSourceLoaded(url);
        }
    }

    @Override
    public void onSubtitleUrl(String path) {
        if (callback != null) {
            callback.onSubtitleUrl(path);
        }
    }

    @Override
    public void onLoaded() {
        if (callback != null) {
            callback.onLoaded();
        }
    }

    @Override
    public void onLoadStart() {
        // A load start resets the controller to idle and tells the listener it may seek.
        if (getControllerView() != null) {
            getControllerView().showIdle();
        }

        if (callback != null) {
            callback.onSeekReady();
        }
    }

    @Override
    public void onPause() {
        if (callback != null) {
            callback.onPause();
        }
    }

    @Override
    public void onPausedByUser() {
        if (callback != null) {
            callback.onPausedByUser();
        }
    }

    @Override
    public void onTitleChanged(String title) {
        if (callback != null) {
            callback.onTitleChanged(title);
        }
    }

    @Override
    public void onCompleted() {
        if (callback != null) {
            callback.onCompleted();
        }
    }

    @Override
    public void onRetry() {
        if (callback != null) {
            callback.onRetry();
        }
    }

    @Override
    public void onMute(boolean mute) {
        if (callback != null) {
            callback.onMute(mute);
        }
    }

    @Override
    public void onRestart() {
        if (callback != null) {
            callback.onRestart();
        }
    }

    @Override
    public void onFirstFrame() {
        // On the first rendered frame the controller shows its pause control and the listener gets
        // onDisplayTimeout.
        if (getControllerView()!=null){
            getControllerView().showPause();
        }
        if (callback != null) {
            callback.onDisplayTimeout();
        }
    }

    @Override
    public void onShow() {
        Logger2.logWarning(TAG, "onCompletion");
        // Event 4101 is dispatched to the state machine before the listener's onShow is called.
        if (stateMachine!=null) {
            stateMachine.dispatchEvent(4101);
        }
        if (callback!=null){
            callback.onShow();
        }
    }

    @Override
    public void onClose() {
        // Reads the field once, so both checks and the metadata call use the same player
        // reference.
        Player player = this.player;
        // The idle view is shown only when a player exists, it has no video metadata
        // (getVideoFormat would return null) and its surface type is not -1. The listener's
        // onClose runs in every case.
        if (player != null && player.getMetadata() == null && getSurfaceType() !=-1) {
            if (getControllerView()!=null) {
                getControllerView().showIdle();
            }
        }
        if (callback != null) {
            callback.onClose();
        }
    }

    @Override
    public boolean isSeeking() {
        // With no listener this reports true, unlike the other boolean queries here, which report
        // false.
        if (callback != null) {
                return callback.isSeeking();
        }
        return true;
    }

    /**
     * Holds the core only through a WeakReference, so messages that arrive after the core has been
     * collected are ignored. The handler is built with the no-argument Handler constructor, so it
     * runs on the looper of the thread that called initView.
     */
    public class PlayerHandler extends Handler {
        public WeakReference<MediaPlayerCore> core;

        public PlayerHandler(MediaPlayerCore mediaPlayer) {
            core = new WeakReference<>(mediaPlayer);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaPlayerCore master = core.get();
            if (master == null) {
                return;
            }

            switch (msg.what) {

                case MSG_SHOW_IMAGE: {
                    if (playerOf(master) == null)
                        break;

                    // Paints the player opaque black (ARGB 0xFF000000).
                    playerOf(master).setBackgroundColor(0xFF000000);
                    break;
                }

                case MSG_HIDE_IMAGE: {
                    // A queued black-out is removed first, so it cannot run after the background
                    // has been cleared.
                    removeMessages(MSG_SHOW_IMAGE);
                    if (playerOf(master) == null)
                        break;

                    // Fully transparent (alpha 0), which shows the video underneath again.
                    playerOf(master).setBackgroundColor(0x00000000);
                    break;
                }

                case MSG_UPDATE_CC:
                    // The subtitle is pushed only while the player is in a playback state and only
                    // when a parse result exists; otherwise the message is dropped, not retried.
                    if (!master.isInPlaybackState() || master.captionData == null)
                        return;

                    if (master.getControllerView() != null) {
                        master.getControllerView().showSubtitle(master.captionData);
                    }

                    // The listener receives the parsed subtitle through its onAudioFormatChanged
                    // method.
                    if (callbackOf(core.get()) != null) {
                        callbackOf(core.get()).onAudioFormatChanged(master.captionData);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public boolean isRendering() {
        // Only a NativeMediaPlayer reports frame status. A web player or no player gives false.
        if (player != null && player instanceof NativeMediaPlayer) {
            return ((NativeMediaPlayer) player).playerFrameStatus();
        }
        return false;
    }

    public static Player playerOf(MediaPlayerCore master) {

        return master.player;
    }

    /**
     * True only when the current player is the native engine.
     */
    public boolean isPlayerSupported() {
        return player != null && player instanceof NativeMediaPlayer;
    }

    public boolean isPlayerPlaying() {
        return player != null && player.isPlaying();

    }

    @Override
    public boolean isAudioOnly() {
        // These state queries (isAudioOnly, isPreparing, isPlaying and the others below) are
        // answered by the listener, not the player, and give false when no listener is set.
        return callback != null && callback.isAudioOnly();
    }

    @Override
    public boolean isPreparing() {
        return callback != null && callback.isPreparing();
    }

    @Override
    public void onStart() {
        // The native engine's extra view is appended last, so it sits above the video at index 0.
        // It is laid out match-parent on both axes (-1 is MATCH_PARENT) and centred. The view must
        // not already have a parent, or addView throws IllegalStateException.
        if (player instanceof NativeMediaPlayer) {
            View view = ((NativeMediaPlayer) player).getExtraView();
            addView(view, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
            if (callback != null) {
                callback.onExtraViewAdded(view);
            }
        }
    }



    @Override
    public boolean isPlaying() {
        return callback != null && callback.isPlaying();
    }

    @Override
    public void onVolumeChanged(int newVolume) {
        if (stateMachine != null) {
            // Event 4099 reaches the state machine before the listener hears of the prepared
            // position.
            stateMachine.dispatchEvent(4099);
        }
        if (callback != null) {
            // This is the engine's prepared call (the start position): the manager's prepared
            // handler is its onQualityChanged, its onVolumeChanged takes the audio session.
            callback.onQualityChanged(newVolume);
            // Player types for which MediaUtils.isRequestSupported is false also get onSeekReady
            // when prepared.
            if (!MediaUtils.isRequestSupported(getPlayerType())) {
                callback.onSeekReady();
            }
        }
    }

    @Override
    public void onReplay() {
        if (callback != null) {
            callback.onReplay();
        }
    }

    @Override
    public void onSpeedChanged(int state, long newSpeed) {
        if (callback != null) {
            callback.onSpeedChanged(state, newSpeed);
        }
    }

    @Override
    public void onEnded() {
        if (callback != null) {
            callback.onEnded();
        }
    }

    @Override
    public void onCodecChanged(int codec) {
        if (callback != null) {
            callback.onCodecChanged(codec);
        }
    }

    @Override
    public void onTimeUpdate(long time) {
        if (callback != null) {
            callback.onTimeUpdate(time);
        }
    }

    @Override
    public void onNext() {
        if (callback != null) {
            callback.onNext();
        }
    }

    @Override
    public void onMetadata(List<TrackMetadata> metas) {
        if (callback != null) {
            callback.onMetadata(metas);
        }
    }

    @Override
    public void onVideoFormatPrepared(Format format) {
        if (callback != null) {
            callback.onVideoFormatPrepared(format);
        }

    }

    @Override
    public void onException(Exception error) {
        if (callback != null) {
            callback.onErr(error);
        }
    }

    @Override
    public void onSeek(long timeUs) {
        if (callback != null) {
            callback.onSeek(timeUs);
        }
    }

    @Override
    public void onDuration(long duration) {
        if (callback != null) {
            callback.onDuration(duration);
        }
    }

    @Override
    public void onCacheUpdate(String tag, long speed) {
        if (callback != null) {
            callback.onCacheUpdate(tag, speed);
        }
    }

    @Override
    public void onStatsUpdate(long sampleTime, long totalBytes, long checkTimes, long totalMillis, int state) {
        // The engine's stats arrive at the listener as onMonitorUpdate with the same five values.
        if (callback != null) {
            callback.onMonitorUpdate(sampleTime, totalBytes, checkTimes, totalMillis, state);
        }
    }

    @Override
    public void onProgress(long currentTime, long totalTime) {
        if (callback != null) {
            callback.onProgress(currentTime, totalTime);
        }
    }

    @Override
    public void onProgressStep(int current) {
        if (callback != null) {
            callback.onProgressStep(current);
        }
    }

    @Override
    public void onQualityChanged(int quality) {
        if (callback != null) {
            // The engine's audio session id (its frame listener), which the manager keeps.
            callback.onVolumeChanged(quality);
        }
    }

    @Override
    public void onDisableAudio(String msg) {
        if (callback != null) {
            callback.onDisableAudio(msg);
        }
    }

    @Override
    public void onSizeChanged(int mediaWidth, int mediaHeight) {
        if (callback != null) {
            callback.onSizeChanged(mediaWidth,mediaHeight);
        }
    }

    @Override
    public void onScreenSize(int first, int second) {
        if (callback != null) {
            // Screen size is reported to the listener as a surface change, and video size as a
            // resolution change.
            callback.onSurfaceChanged(first, second);
        }
    }

    @Override
    public void onVideoSizeChanged(int first, int second) {
        if (callback != null) {
            callback.onResolutionChanged(first, second);
        }
    }

    @Override
    public void onSourceChanged(String title) {
        // A source change reaches the listener as onMediaSourceChanged.
        if (callback != null) {
            callback.onMediaSourceChanged(title);
        }
    }

    @Override
    public void mimeTypeUnSupport(String mimeType) {
        if (callback != null) {
            callback.mimeTypeUnSupport(mimeType);
        }

    }

    @Override
    public void hardCodecUnSupport(int errorCode, String mimeType) {
        if (callback != null) {
            callback.hardCodecUnSupport(errorCode, mimeType);
        }
    }

    @Override
    public void onEncryptIndex(EncryptIndex index) {
        if (callback != null) {
            callback.onEncryptIndex(index);
        }
    }

    @Override
    public void onFullScreenChanged(boolean full, int state) {
        if (callback != null) {
            callback.onFullScreenChanged(full, state);
        }
    }

    public boolean supportsBufferingProgress() {
        // False when no player exists.
        return player != null && player.supportsBufferingProgress();
    }

    /**
     * Returns only the player's supportsCodec answer for the given id. Without a player it returns
     * false.
     */
    public boolean selectTrack(String trackId) {
        if (player != null) {
            return player.supportsCodec(trackId);
        }
        return false;
    }

    @Override
    public boolean isMuted() {
        return callback != null && callback.isMuted();
    }

    @Override
    public boolean isRepeat() {
        return callback !=null && callback.isRepeat();
    }

    @Override
    public boolean isBuffering() {
        return callback !=null && callback.isBuffering();
    }


    public boolean isInPlaybackState() {
        // Gates MSG_UPDATE_CC: subtitles are pushed only while this returns true.
        return player != null && player.isInPlaybackState();
    }

    public void showPreparingState() {
        // Puts the controller into its preparing look, then hands the URLs to the player through
        // openMediaUrls.
        Logger2.logInfo(TAG, "setPreparingState");
        if (getControllerView()!=null ){
            getControllerView().showPreparing();
        }
        openMediaUrls();
    }

    @Override
    public void setLooping2(boolean full) {
        if (callback != null) {
            callback.setLooping2(full);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading, String sessionId) {
        if (callback != null) {
            callback.onLoadingChanged(isLoading, sessionId);
        }
    }

    @Override
    public void onSeekComplete(int timeUs, int duration) {
        // The player's seek-complete values are passed to the listener unchanged.
        Logger2.logInfo(TAG,"onVM3U8Info");

        if (callback != null) {
            callback.onSeekComplete(timeUs,duration);
        }
    }

    @Override
    public void onBufferingEnd() {
        if (callback != null) {
            callback.onBufferingEnd();
        }
    }

    @Override
    public void onStop() {
        if (callback != null) {
            callback.onStopped();
        }
    }

    @Override
    public void onTracksLoaded(List<Cue> sampleRate) {
        if (callback != null) {
            callback.onTracksLoaded(sampleRate);
        }
    }

    @Override
    public void onErrorCode(int errorCoded, String mimeType) {
        if (callback != null) {
            callback.onErrorCode(errorCoded, mimeType);
        }
    }

    @Override
    public void onResume() {
        if (callback != null) {
            callback.onResume();
        }
    }

    @Override
    public void onBufferPercent(int percent) {
        // The controller shows buffer progress only when createPlayer was called with exoPlayer
        // true. The listener gets every percentage.
        if (useNewPlayer && getControllerView()!=null) {
            getControllerView().showProgress(percent);
        }
        if (callback != null) {
            callback.onBufferPercent(percent);
        }
    }

    @Override
    public void onBitrate(long bitrate) {
        if (callback != null) {
            callback.onBitrate(bitrate);
        }
    }

    @Override
    public void onThumbnail(Bitmap bitmap) {
        if (callback != null) {
            callback.onThumbnail(bitmap);
        }
    }

    @Override
    public void onSourceSwitched(boolean isDownload, TrackGroup2 manager, boolean isExo) {
        if (callback != null) {
            callback.onSourceSwitched(isDownload, manager, isExo);
        }
    }


    public boolean isPlayerReady() {
        boolean b = false;
        // Only the native engine can report readiness. Otherwise the result stays false.
        if (player != null && player instanceof NativeMediaPlayer) {
            b = ((NativeMediaPlayer) player).isPlayerReady();
        }
        return b;

    }


    public void setIsCache(boolean isCache) {
        if (player != null) {
            // The flag goes to the player's setPlayWhenReady.
            player.setPlayWhenReady(isCache);
        }
    }

    public static PlayerEventListener callbackOf(MediaPlayerCore master) {

        return master.callback;

    }


    public int getPlayerStatus() {
        // Defaults to 0 when there is no player.
        int playerStatus = 0;
        if (player != null) {
            playerStatus = player.getPlaybackState();
        }
        return playerStatus;
    }


    public boolean isFrameReady() {
        boolean b = false;
        if (player != null && player instanceof NativeMediaPlayer) {
            b = ((NativeMediaPlayer) player).isSubtitleTextureReady();
        }
        return b;
    }

    public void setVideoLayout(int skipping) {
        if (player != null) {
            // The value goes to the player's setRepeatMode.
            player.setRepeatMode(skipping);
        }
    }

    @Override
    public boolean canSwitch() {
        return callback != null && callback.canSwitch();
    }

    public boolean isTrackSelectable(String trackId) {
        if (player != null) {
            // Asks the player's isFormatSupported. Without a player it returns false.
            return player.isFormatSupported(trackId);
        }
        return false;
    }


    public void setMediaUrl(String[] mediaUrl) {
        this.mediaUrls = mediaUrl;
    }

    public final void openMediaUrls(){
        String[] suburLs = mediaUrls;
        // Example: a null array or one with zero entries sets urlsEmpty. Then, or when no player
        // exists, event 8193 is dispatched and the player is not touched.
        boolean urlsEmpty = suburLs == null || suburLs.length==0;
        if (player!=null && !urlsEmpty) {
            // The URLs are set before resetSurface is called.
            player.setSubtitleUrls(suburLs);
            player.resetSurface();
        }
        else {
            if (stateMachine != null) {
                stateMachine.dispatchEvent(8193);
            }
        }
    }

    /**
     * Only one parse runs at a time. The previous thread is interrupted and forgotten before a new
     * one starts.
     */
    public void addTimedTextSource(String textData) {
        Logger2.logInfo(TAG, "addTimedTextSource path=" + textData);

        if (subtitleLoader != null) {
            subtitleLoader.interrupt();
            subtitleLoader = null;
        }

        // Cleared before the input is checked, so an empty or null path removes the current
        // subtitle and starts no thread.
        captionData = null;
        if (TextUtils.isEmpty(textData))
            return;

        // This core is the ParseCallback, so the result comes back through onParsed.
        subtitleLoader = new SubtitleParseThread(textData,this);
        try {
            // A daemon thread does not keep the process alive. If start throws
            // IllegalThreadStateException, the trace is printed and subtitleLoader keeps the
            // thread that never started.
            subtitleLoader.setDaemon(true);
            subtitleLoader.start();
        }
        catch (IllegalThreadStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the player's getSessionId, or -1 without a player. The values compared elsewhere are
     * 2001 for the show-state branches and 2000 and above for choosing the web player.
     */
    public int getPlayerType() {
        int i = -1;
        if (player != null)
            i = player.getSessionId();
        return i;
    }

    public void setScale(float scale) {
        // Example: below Android N, a player with surface type 0 ignores the scale. From N on the
        // scale always goes through when the player is native.
        if (!supportsScaling()) {
            return;
        }
        if (player != null && player instanceof NativeMediaPlayer) {
            ((NativeMediaPlayer) player).setRepeatMode(scale);
        }
    }

    public void setHttpHeaders(Map<String, String> headers) {
        if (player != null) {
            player.setHeaders(headers);
        }
    }

    public void setSubtitleOffset(long cacheTime) {
        // Only the native engine takes the offset, through its setOffset.
        if (player != null && player instanceof NativeMediaPlayer) {
            ((NativeMediaPlayer) player).setOffset(cacheTime);
        }
    }

    public void getCurrentFrame() {
        if (player != null) {
            // Asks the player to retry playback; nothing is returned.
            player.retryPlayback();
        }
    }

    public void setOnPcmDataListener(EventCallback onEventCallback) {
        // The listener is attached only to the native engine, through its setEventListener.
        if (player != null && player != null && player instanceof NativeMediaPlayer) {
            ((NativeMediaPlayer) player).setEventListener(onEventCallback);
        }
    }

    public void setRealUrl(String dataSource) {
        if (player != null) {
            player.setDataSource(dataSource);

        }
    }

    public boolean isExoPlayer() {

        // True only when the current player is a WebMediaPlayer.
        return player instanceof WebMediaPlayer;
    }

    public String[] getMediaUrl() {
        return this.mediaUrls;
    }

    public long getEffectSubtitleNum() {
       if (player!=null) {
            // Returns the player's buffered duration, or 0 without a player.
            return player.getBufferedDuration();
        }
        return 0L;
    }

    public String getBrand() {
        if (player != null && player instanceof NativeMediaPlayer) {
            // The native engine's updateTexture string. Any other player gives an empty string.
            return ((NativeMediaPlayer) player).updateTexture();
        }
        return "";
    }

    public int getBufferPercentage() {
        if (player != null) {
            return player.getBufferPercentage();
        }
        return 0;
    }

    /**
     * Example: with useNewPlayer false and a listener set, this returns the listener's playback
     * state. With useNewPlayer true and a player, it returns the player's repeat mode. Every other
     * case gives 0.
     */
    public int getLoadingPercentage() {
        if (!useNewPlayer) {
            if (callback != null) {
                return callback.getPlaybackState();
            }
        } else if (player != null) {
            return player.getRepeatMode();
        }

        return 0;
    }

    public final void initView(Context context) {
        this.context = context.getApplicationContext();
        // Preferences are initialised with the application context before any player exists.
        PrefsUtils.init(this.context);
        // The handler must exist before createPlayer, which passes it to a NativeMediaPlayer.
        handler = new PlayerHandler(this);
        setBackgroundColor(this.context.getResources().getColor(android.R.color.black));
    }

    public void setMediaPlayerCallback(PlayerEventListener listener) {
        callback = listener;
    }

    public void setSubtitlePosition(long position) {
        if (player != null && player instanceof NativeMediaPlayer) {
            ((NativeMediaPlayer) player).setPlaybackPosition(position);
        }
    }

    public void setViewSize(int width, int height) {
        // Without a player, neither this view nor a player is resized.
        if (player == null) {
            return;
        }
        // This view gets plain width and height params. The player gets its own separate params
        // with the same size and centre gravity.
        setLayoutParams(new FrameLayout.LayoutParams(width, height));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        params.width = width;
        params.height = height;
        player.setLayoutParams(params);
    }

    public TrackFormat getAudioFormat() {
        if (player != null) {
            // Comes from the player's getMediaInfo. The video format below comes from getMetadata,
            // the same call onClose checks.
            return player.getMediaInfo();
        }
        return null;
    }

    public TrackFormat getVideoFormat() {
        if (player != null) {
            return player.getMetadata();
        }
        return null;
    }

    public boolean isPrepared() {
        return player != null && player.isPrepared();
    }

    public SubtitleObject getCC() {
        return this.captionData;
    }

    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    public Object getFormat() {
        Object object = null;
        if (player != null && player instanceof NativeMediaPlayer) {
            // The native engine's queryTexture result. Null for any other player.
            object = ((NativeMediaPlayer) player).queryTexture();
        }
        return object;
    }

    public SurfaceController getSurfaceView() {
        if (player != null && player instanceof NativeMediaPlayer) {
            // The native video view is cast to SurfaceController. If it were another kind of view,
            // the cast would throw ClassCastException.
            return (SurfaceController)
                    ((NativeMediaPlayer) player).getVideoView();
        }
        return null;
    }



    public int getSurfaceState() {
        if (player != null) {
            // Returns the player's audio session id, or 0 without a player.
            return player.getAudioSessionId();
        }
        return 0;

    }

    public int getSurfaceType() {
        if (player != null) {
            // The -1 fallback is the value onClose treats as having no surface.
            return player.getSurfaceType();
        }
        return -1;

    }

    public TrackGroup2 getTrackInfo() {
        if (player != null) {
            // Comes from the player's getVideoSize, and null without a player.
            return player.getVideoSize();
        }
        return null;
    }

    public int getVideoWidth() {
        if (player != null) {
            return player.getVideoWidth();
        }
        return 0;
    }

    public int getVideoHeight() {
        if (player != null) {
            return player.getVideoHeight();
        }
        return 0;
    }

    public void setMute(boolean mute) {
        if (player != null) {
            player.setMuted(mute);
        }
    }

    public List<Attachment> getAttachments() {
        if (player != null) {
            return player.getAttachments();
        }
        return null;
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public int getCurrState() {
        // Returns -1 when no state machine has been created yet. onCheckDecoder compares this
        // against 6.
        if (stateMachine != null) {
            return stateMachine.getCurrentStateInt();
        }
        return -1;
    }

    public int getPrevState() {
        if (stateMachine != null) {
            return stateMachine.getPrevStateInt();
        }
        return -1;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }


    public void pausePlayback() {
        Logger2.logInfo(TAG, "pause");
        if (stateMachine != null) {
            // Event 12291. playAt dispatches the same event before it seeks.
            stateMachine.dispatchEvent(12291);
        }
    }


    public int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    /**
     * The order matters: the controller is hidden and released first. The player is then stopped
     * and reset, and the state machine gets event 4097 and is unsuspended. Last, every pending
     * message is dropped (a null token removes them all) and all child views are removed.
     */
    public void destroy() {

        Logger2.logWarning(TAG, "destroy");
        hideControllerView();
        releaseControllerView();
        closePlayer();
        if (stateMachine != null) {
            stateMachine.dispatchEvent(4097);
            stateMachine.setSuspended(false);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        try {
            removeAllViews();
        } catch (Exception err) {
            // A failure while removing views is only logged, so the context is still cleared.
            Logger2.logError(TAG, "removeAllViews error=" + err.toString());
        }

        // Any createPlayer call after this would give the new player a null context.
        context = null;
    }

    // Event 12293 (stop) is handled by every state but nothing else dispatched it; MediaPlayerManager
    // stops through here.
    public void stopPlayback() {
        Logger2.logInfo(TAG, "stop");
        if (stateMachine != null) {
            stateMachine.dispatchEvent(12293);
        }
    }

    public void reloadPlayback() {
        Logger2.logInfo(TAG, "rePlay");
        if (stateMachine != null) {
            // Event 12294 asks the state machine to replay.
            stateMachine.dispatchEvent(12294);
        }
    }

    public void setPureAudioMode(boolean audioOnly) {
        if (player != null && player instanceof NativeMediaPlayer) {
            ((NativeMediaPlayer) player).setPureAudioMode(audioOnly);
        }
    }

    public void setChannelVolume(int index,float volume) {
        if (player != null && player instanceof NativeMediaPlayer) {
            ((NativeMediaPlayer) player).setChannelVolume(index, volume);
        }
    }

    public void setExternDataSourceFactory(ExternalDataSource.Factory factory) {
        if (player != null) {
            player.setDrmCallback(factory);
        }
    }

    public final void sendStartPlay() {
        Logger2.logInfo(TAG, "startPlay");
        if (stateMachine != null) {
            // Event 12289 starts playback. playAt sends it as its last step.
            stateMachine.dispatchEvent(12289);
        }
    }

    public void startPlayback() {
        Logger2.logInfo(TAG, "start");
        if (stateMachine != null) {
            // Event 12290 is sent here, which is a different event from sendStartPlay's 12289.
            stateMachine.dispatchEvent(12290);
        }
    }

    public void showPlayState() {
        Logger2.logInfo(TAG, "setPlayState");
        Player player2 = player;
        if (player2 == null) {
            return;
        }
        // The player starts first. The transparent background follows 100 ms later through
        // MSG_HIDE_IMAGE.
        player2.start();
        Handler handler = this.handler;
        if (handler != null) {
            // Removing before sending keeps a single pending clear, so repeated calls postpone it
            // rather than stack it.
            handler.removeMessages(MSG_HIDE_IMAGE);
            handler.sendEmptyMessageDelayed(MSG_HIDE_IMAGE, 100L);
        }

        // For session id 2001 the controller and listener are not touched here.
        if ( player2.getSessionId() != 2001) {
            if (getControllerView()!=null) {
                getControllerView().showPlay();
            }

            if (callback != null) {
                callback.onTimeout();
            }
        }
    }

    public void showRePlayState() {
        Logger2.logInfo(TAG, "setRePlayState");

        // With no player, getPlayerType reports -1, so the first branch runs and its
        // player != null checks skip the player calls.
        if (getPlayerType() != 2001) {
            // Prepares again and rewinds to 0 before start, so replay begins from the start.
            if (player != null) {
                player.prepareAsync();
                player.seekTo(0);
            }

            if (player != null) {
                player.start();
            }

            if (handler != null) {
                handler.removeMessages(MSG_HIDE_IMAGE);
                handler.sendEmptyMessageDelayed(MSG_HIDE_IMAGE, 100L);
            }
            if (callback != null) {
                callback.onTimeout();
            }
        }
        else {
            // Session 2001 is only prepared here, with no rewind or start.
            if (player != null) {
                player.prepareAsync();
            }
            if (handler != null) {
                handler.removeMessages(MSG_HIDE_IMAGE);
                handler.sendEmptyMessageDelayed(MSG_HIDE_IMAGE, 100L);
            }
            if (callback != null) {
                callback.onTimeout();
            }
        }
        // Both branches end by showing the replay control.
        if (getControllerView()!=null) {
            getControllerView().showReplay();
        }
    }

    public ControllerView getControllerView(){
        // Returns null when no manager exists, so every controller call in this class checks the
        // result first.
        if (controllerManager==null){
            return null;
        }
        return controllerManager.getControllerView();
    }

    public void showPlayErrorState() {
        Logger2.logInfo(TAG, "setPlayErrState");
        if (getControllerView()!=null) {
            getControllerView().showError();
        }

    }

    public void showInitState() {
        Logger2.logInfo(TAG, "setInitState");
        if (getControllerView()!=null) {
            getControllerView().showInit();
        }
    }

    public void showCompleteState() {
        Logger2.logInfo(TAG, "setCompleteState");
        if (getControllerView()!=null) {
            getControllerView().showComplete();
        }
    }

    public void showProgress(int percent) {
        if (getControllerView()!=null) {
            getControllerView().showProgress(percent);
        }
    }

    public boolean supportsScaling() {

        // From Android N on, scaling is always allowed. Below N it needs a surface type other than
        // 0, which also rules out having no player (-1 passes).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                return true;

        } else {
            return getSurfaceType() != 0;
        }

    }


    public void showPauseState() {
        Logger2.logInfo(TAG, "setPauseState");
        Player player2 = player;
        if (player2 == null) {
            return;
        }
        // Pauses before the UI update. As in showPlayState, session 2001 skips the controller and
        // listener.
        player2.pause();
        if ( player2.getSessionId() != 2001) {
            if (getControllerView()!=null) {
                getControllerView().showPause();
            }
            if (callback != null) {
                callback.onDisplayTimeout();
            }

        }
    }

    public void closePlayer() {
        Logger2.logInfo(TAG, "closePlayer");
        Player player2 = player;
        if (player2 != null) {
            // Stops the player before its view is removed and before reset2 runs.
            player2.stopPlayback();
        }

        // Only a SurfaceController sitting at index 0 is removed; a web player's view has already
        // left its parent in stopPlayback (SystemWebView.destroy), and any other child stays until
        // removeAllViews in destroy.
        if (getChildAt(0) instanceof SurfaceController) {
            removeViewAt(0);
        }

        // reset2 runs on the local copy, after the view has been removed.
        if (player2 != null) {
            player2.reset2();
        }

        // After this, every forwarding method falls back to its default until createPlayer runs
        // again.
        player = null;
    }



    @Override
    public void onSubtitleChanged(String localPath) {
        if (callback != null) {
            callback.onSubtitleChanged(localPath);
        }
    }

    public void showPreparedState() {
        Logger2.logInfo(TAG, "setPreparedState");
        if (getControllerView()!=null) {
            getControllerView().showPrepared();
        }
        if (stateMachine != null) {
            // The controller shows the prepared state before event 4098 reaches the state machine.
            stateMachine.dispatchEvent(4098);
        }
    }

    public void setVideoMode(int videoMode) {

        if (player != null && player instanceof NativeMediaPlayer) {
            ((NativeMediaPlayer) player).setVideoMode(videoMode);
        }
    }

    public int getVideoMode() {
        // Without a native player the mode reported is 1.
        int mode = 1;
        if (player != null && player instanceof NativeMediaPlayer) {
            mode =  ((NativeMediaPlayer) player).getVideoMode();
        }
        return mode;
    }

    public void setEncryptIndex(EncryptIndex ei) {
        if (player != null) {
            player.setEncryptIndex(ei);
        }
    }

    @Override
    public boolean onCheckDecoder(int mediaType, int decoder, String trackType, int errorCode) {
        // In state 6 the check is refused: no event, no listener call, and false is returned.
        // Otherwise event 4100 is dispatched, the listener is told, and true is returned.
        if (getCurrState() == 6) return false;
        if (stateMachine != null) {
            stateMachine.dispatchEvent(4100);
         }
        if (callback != null) {
            callback.onCheckDecoder(mediaType, decoder, trackType, errorCode);
        }
        return true;
    }

    public void setLooping(boolean looping) {
        if (player != null) {
            player.setLooping(looping);
        }
    }


    public void setPlaySpeed(float speed) {
        if (player != null) {
            player.setPlaybackSpeed(speed);
        }
    }


    /**
     * Sequence: event 12291, release the surface, reset the native holder size, seek, event 4097,
     * set the controller's loading flag, then event 12289 through sendStartPlay. The seek happens
     * while the state machine is between the 12291 and 4097 events.
     */
    public void playAt(int position, boolean show) {
        Logger2.logWarning(TAG, "play msec=" + position);
        if (stateMachine != null) {
            stateMachine.dispatchEvent(12291);
        }
        if (player != null) {
            player.releaseSurface();
            if (player instanceof NativeMediaPlayer) {
                ((NativeMediaPlayer) player).resetHolderSize();
            }
            seekToPosition(position);

        }

        if (stateMachine != null) {
            stateMachine.dispatchEvent(4097);
        }
        if (getControllerView()!=null) {
         getControllerView().setLoading(show);
        }
          sendStartPlay();
    }

    public void seekToPosition(int position) {
        // The native engine seeks through isTrackSupported(position). Its return value is ignored.
        // Any other player uses seekTo.
        if (player instanceof NativeMediaPlayer) {
            player.isTrackSupported(position);
         } else {
            seekPlayer(position);
        }
    }

    public void seekPlayer(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }


    public void stopSubtitleThread() {
        if (subtitleLoader != null) {
            try {
                // An exception from interrupt is printed, and the reference is still cleared.
                subtitleLoader.interrupt();
            } catch (Exception err) {
                err.printStackTrace();
            }
            subtitleLoader = null;
        }
    }

    @Override
    public void onParsed(SubtitleParseResult result) {
        // Stored before the listener is told, so getCC already returns the new subtitle during the
        // listener's onParsed.
        captionData = result.subtitle;
        if (callback != null) {
            callback.onParsed(result);
        }
        MediaPlayerCore.PlayerHandler handler = this.handler;
        if (handler != null) {
            // Posting MSG_UPDATE_CC moves the controller update onto the handler's thread.
            // Removing first collapses several quick parses into one pending update.
            handler.removeMessages(MSG_UPDATE_CC);
            handler.sendEmptyMessage(MSG_UPDATE_CC);
        }
    }

    @Override
    public void onRelease() {
        // A player release suspends the state machine and tells both the controller and the
        // listener. onReset below undoes each step in the same order.
        if (stateMachine != null) {
            stateMachine.setSuspended(true);
        }
        if (getControllerView() != null) {
            getControllerView().onPlayerSuspended();
        }
        if (callback != null) {
            callback.onPlayerSuspended();
        }
    }

    @Override
    public void onReset() {
        if (stateMachine != null) {
            stateMachine.setSuspended(false);
        }
        if (getControllerView() != null) {
            getControllerView().onPlayerResumed();
        }
        if (callback != null) {
            callback.onPlayerResumed();
        }
    }

    public void createPlayer(int playerType, int surfaceType, boolean autoLaunch, boolean exoPlayer) {
        Logger2.logInfo(TAG, "create playerType=" + playerType + " surfaceType=" + surfaceType);

        // Must be set before the player is built, because both player kinds receive it during
        // construction.
        useNewPlayer = exoPlayer;
        // Only an existing WebMediaPlayer is released before the field is replaced.
        if (player instanceof WebMediaPlayer) {

            player.release();
        }
        // Example: playerType 2001 builds a WebMediaPlayer. Any type below 2000 builds a
        // NativeMediaPlayer bound to the shared handler.
        if (playerType >= 2000) {
            WebMediaPlayer webMediaPlayer = new WebMediaPlayer(this.context);
            AbstractWebPlayer webPlayer = webMediaPlayer.ensureWebPlayer(this, useNewPlayer);
            if (webPlayer != null) {
                View videoView = webPlayer.getView();
                if (videoView != null) {

                    // The web view is taken off any old parent first, because addView throws
                    // IllegalStateException for a view that already has one.
                    if (videoView.getParent() != null) {
                        ViewGroup parent = (ViewGroup) videoView.getParent();
                        parent.removeView(videoView);

                    }

                    // Index 0 keeps the video under the extra views that onStart appends. It is
                    // also the child that closePlayer removes when it is a SurfaceController.
                    addView(videoView, 0, new ViewGroup.LayoutParams(-1, -1));

                }
            }
            player = webMediaPlayer;
        } else {
            NativeMediaPlayer nativePlayer = new NativeMediaPlayer(this.context, handler);
            // The native engine reports back to this core, which is its PlaybackListener2.
            nativePlayer.setController(this);
            nativePlayer.initVideoView(playerType, surfaceType, useNewPlayer);
            nativePlayer.setBackgroundColor(Color.BLACK);
            View videoView = nativePlayer.getVideoView();
            if (videoView != null) {
                addView(videoView, 0, new ViewGroup.LayoutParams(-1, -1));
            }
            player = nativePlayer;
        }

            // An existing manager is kept across players. With autoLaunch false and none yet,
            // there is no controller.
            if (autoLaunch && controllerManager == null) {
                controllerManager = new ControllerManager(this);
            }
        // Each call replaces the state machine and puts it through event 4097 before anything else
        // is dispatched.
        stateMachine= new PlayerStateMachine(this);
        stateMachine.dispatchEvent(4097);
    }

    public void releaseControllerView(){
        // Releases the manager and sets it to null, so a later createPlayer with autoLaunch true
        // builds a new one.
        if (controllerManager!=null) {
            controllerManager.release();
            controllerManager=null;
        }
    }
    public void hideControllerView(){
        if (controllerManager!=null) {
            controllerManager.hide();
        }
    }

    @Override
    public void onHide() {
        // The controller shows its play control and the listener gets onTimeout.
        if (getControllerView()!=null) {
            getControllerView().showPlay();
        }
        if (callback != null) {
            callback.onTimeout();
        }
        PlayerStateMachine stateMachine = this.stateMachine;
        if (stateMachine != null ) {
            // The state is set to 3 directly, not through an event, and only when it is not
            // already 3.
            if (stateMachine.getCurrentStateInt() == 3) return;
            stateMachine.setState(3);
         }
    }


}
