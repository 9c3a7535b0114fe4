/*
 * Adapts a YouTube web player to the BasePlayer API. Most calls are forwarded to the
 * YoutubeWebPlayer when one exists, and are ignored or answered with a default otherwise.
 * ensureWebPlayer builds that player once over a SystemWebView and binds one shared
 * WebPlayerInterface to all its listener slots. Each callback becomes a numeric message that
 * handleMessage processes on the main thread, updating the paused and pending-seek flags and
 * notifying the PlaybackListener2. A 500 ms deferred task, armed at most once at a time by play,
 * attach and partial-progress messages, queries the loaded fraction. Once release has run, every
 * message is dropped.
 */
package app.youtube.webplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.dravovio.player.surface.RenderTarget;

import app.player.PlayerListenerHelper;
import app.webview.SystemWebView;

import device.Logger2;

import player.buffer.BufferedProgressHandler;

import playback.BasePlayer;
import playback.Player;
import playback.PlaybackListener2;

import java.util.Map;

public class WebMediaPlayer extends BasePlayer implements app.player.Player.PrepareListener, RenderTarget {

    private boolean idle = true;

    private boolean prepared;
    private boolean released;
    private boolean paused;
    /**
     * True while deferredTask is queued; it keeps postDelayedCheck from queuing a second copy and
     * makes the task do nothing after cancelDelayedCheck.
     */
    private boolean handlerPending;

    private BufferedProgressHandler statsCollector;
    private PlaybackListener2 playbackListener;
    private YoutubeWebPlayer youtubeWebPlayer;
    /**
     * Last target given to seekTo after negatives are clamped to 0; it is replayed when a deferred
     * seek fires and is also passed to onVolumeChanged on the prepared message.
     */
    private int seekPosition = 0;
    /**
     * Set when seekTo arrives while paused; cleared by pause, by release, or when the pause
     * message replays the seek.
     */
    private boolean pendingSeek;

    private WebPlayerInterface playerListener;
    /**
     * Bound to the main looper, so deferred checks and messages posted from other threads all run
     * on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Runnable deferredTask = new Runnable() {
        @Override
        public void run() {
            // The instanceof test also acts as a null check, so the task does nothing while no web
            // player exists.
            if (handlerPending && youtubeWebPlayer instanceof YoutubeWebPlayer) {
                 youtubeWebPlayer.getLoadedFraction();
            }
            handlerPending = false;
        }
    };

    public WebMediaPlayer(Context ctx) {
        super(ctx);
        createPlayerListener();
    }

    @Override
    public void retryPlayback() {
        if (youtubeWebPlayer != null) {
            youtubeWebPlayer.retryPlayback();
        }
    }

    @Override
    public void onPrepareStart() {
        PlayerListenerHelper.clearListener(this);
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        if (youtubeWebPlayer != null) {
            youtubeWebPlayer.setHeaders(headers);
        }
    }

    @Override
    public void setSubtitleUrls(String[] urls) {
        if (youtubeWebPlayer != null) {
            youtubeWebPlayer.setSubtitleUrls(urls);
        }
        if (playbackListener != null) {
            playbackListener.onRelease();
        }
        if (statsCollector != null) {
            statsCollector.onBufferingEnd();
        }
    }

    @Override
    public void stopPlayback() {
        release();
    }

    @Override
    public void onReset() {
        if (youtubeWebPlayer != null) {
            youtubeWebPlayer.onReset();
        }
        // Cancels any pending check and clears paused, so after a completed video the next pause
        // call is not skipped by its paused guard.
        cancelDelayedCheck();
        idle = false;
        paused = false;
        if (youtubeWebPlayer != null) {
            youtubeWebPlayer.onReset();
        }
    }


    @Override
    public void onPrepareError(app.player.Player player, int code) {
        if (playbackListener != null) {
            playbackListener.onBufferPercent(code);
        }
    }

    @Override
    public void prepareAsync() {
        if (youtubeWebPlayer != null) {
            youtubeWebPlayer.prepareAsync();
        }
    }

    @Override
    public void start() {
        if (youtubeWebPlayer != null) {
            youtubeWebPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (youtubeWebPlayer != null) {
            // Guarded by paused, so repeated pause calls reach the web player only once; a pause
            // also drops any seek still waiting.
            if (!paused) {
                paused = true;
                pendingSeek = false;
                youtubeWebPlayer.pause();
            }
        }
    }

    public boolean isSeekable() {
        return false;
    }

    @Override
    public boolean seekTo(int p) {
        // Negative targets clamp to 0, so -500 becomes 0; with no web player nothing is reported
        // and false is returned.
        if (p < 0) {
            p = 0;
        }
        if (youtubeWebPlayer == null) {
            return false;
        }
        if (statsCollector != null) {
            statsCollector.onSeek();
        }
        if (playbackListener != null) {
            playbackListener.onVideoSizeChanged(p, getCurrentPosition());
        }
        // While paused, the target is only stored and false is returned, and the 10011 message
        // replays it later; otherwise the seek goes straight to the web player.
        seekPosition = p;
        if (paused) {
            pendingSeek = true;
            return false;
        }
        return youtubeWebPlayer.seekTo(p);
    }

    @Override
    public void release() {
        // Stats and the deferred check stop first, then pause runs while the web player still
        // exists, and only then is the player released and the flags reset.
        if (statsCollector != null) {
            statsCollector.cancel();
        }
        cancelDelayedCheck();
        pause();
        if (youtubeWebPlayer != null) {
            youtubeWebPlayer.release();
        }
        pendingSeek = false;
        released = true;
        prepared = false;
        idle = true;
        playbackListener = null;
    }

    @Override
    public void resetSurface() {
        if (youtubeWebPlayer != null) {
            youtubeWebPlayer.resetSurface();
        }
    }

    @Override
    public boolean isPrepared() {
        return youtubeWebPlayer != null && youtubeWebPlayer.isPrepared();
    }

    @Override
    public int getSessionId() {
        return youtubeWebPlayer != null ? youtubeWebPlayer.getSessionId() : 2001;
    }

    @Override
    public boolean isPlaying() {
        return youtubeWebPlayer != null && youtubeWebPlayer.isPlaying();
    }

    public void onFirstFrame() {

    }

    @Override
    public void setRenderCallback(RenderCallback callback) {

    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setSurface(Surface surface) {

    }

    @Override
    public void releaseSurface() {

    }

    @Override
    public int getSurfaceType() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return youtubeWebPlayer != null ? youtubeWebPlayer.getCurrentPosition() : 0;
    }

    @Override
    public boolean supportsBufferingProgress() {
        return youtubeWebPlayer != null && youtubeWebPlayer.supportsBufferingProgress();
    }

    @Override
    public int getDuration() {
        return youtubeWebPlayer != null ? youtubeWebPlayer.getDuration() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return youtubeWebPlayer != null ? youtubeWebPlayer.getBufferPercentage() : 0;
    }

    @Override
    public void setRepeatMode(int n) {
        if (youtubeWebPlayer != null) {
            youtubeWebPlayer.setRepeatMode(n);
        }
    }

    @Override
    public void setLooping(boolean b) {
        if (youtubeWebPlayer != null) {
            youtubeWebPlayer.setLooping(b);
        }
    }

    @Override
    public void setMuted(boolean b) {
        if (youtubeWebPlayer != null) {
            youtubeWebPlayer.setMuted(b);
        }
    }

    @Override
    public void setPlaybackSpeed(float n) {
        if (youtubeWebPlayer != null) {
            youtubeWebPlayer.setPlaybackSpeed(n);
        }
    }

    @Override
    public boolean isInPlaybackState() {
        return youtubeWebPlayer != null && youtubeWebPlayer.isInPlaybackState();
    }

    @Override
    public View getRenderView() {
        return  youtubeWebPlayer.getRenderView();
    }

    @Override
    public RenderTarget getRenderView2() {
        // Returns itself as the render target; its surface methods do nothing and its size getters
        // return 0.
        return this;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {

    }

    @Override
    public void setBackgroundColor(int n) {
        if (youtubeWebPlayer != null) {
            youtubeWebPlayer.setBackgroundColor(n);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (youtubeWebPlayer != null) {
            youtubeWebPlayer.setLayoutParams(params);
        }
    }

    @Override
    public boolean isDestroyed() {
        return released;
    }

    @Override
    public void destroy() {
        release();
    }

    public int getRepeatMode() {
        // Reports the stats collector's progress value, or 0 when there is no collector.
        return statsCollector != null ? statsCollector.getProgressValue() : 0;
    }

    /**
     * Creates the web player only once and returns null if the SystemWebView cannot be built. The
     * listeners are rebound on every call. The stats collector is created only when the web player
     * supports buffering progress and the flag is set.
     */
    public YoutubeWebPlayer ensureWebPlayer(PlaybackListener2 listener, boolean flag) {
        // The listener is stored before the null check, so even a failed build replaces the
        // previous listener.
        playbackListener = listener;
        if (youtubeWebPlayer == null) {
            SystemWebView view = null;
            try {
                // A null listener throws here, is caught like any build failure, and makes the
                // method return null.
                view = new SystemWebView(context, listener.isSeeking());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (view == null) {
                return null;
            }
            youtubeWebPlayer = new YoutubeWebPlayer(context, view);
        }
        // One shared listener fills all six slots, so every web-player event funnels into
        // sendMessage.
        youtubeWebPlayer.setPreparedListener(playerListener);
        youtubeWebPlayer.setInfoListener(playerListener);
        youtubeWebPlayer.setPlaybackFilter(playerListener);
        youtubeWebPlayer.setStateListener(playerListener);
        youtubeWebPlayer.setViewListener(playerListener);
        youtubeWebPlayer.setDestroyListener(playerListener);
        // A new collector replaces any earlier one on each qualifying call; otherwise the existing
        // collector is kept.
        if (youtubeWebPlayer.supportsBufferingProgress() && flag) {
            statsCollector = new BufferedProgressHandler(null, mainHandler);
            statsCollector.setListener(this);
        }
        return youtubeWebPlayer;
    }

    /**
     * Runs the handler inline on the main thread and posts it otherwise, so handleMessage itself
     * only ever runs on the main thread.
     */
    private void sendMessage(final int what, final Message msg) {
        if (isMainThread()) {
            handleMessage(what, msg);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessage(what, msg);
                }
            });
        }
    }

    private void createPlayerListener() {
        // Callback to code: onCompletion 10002, onPlayerAttached 10000, onSurfaceCreated 10008,
        // onPlayerChanged 10005, onPlayerDetached 10011, onInfo 10004, onFilter 10003,
        // onStateCodeChanged 30002, onPlayerStart 20001, onPlayerCoreCreated 10018, onViewBound
        // 10007, onPlayerReady 30001, onPlayerPause 30003. Codes 10007 and 10008 reach the default
        // case of handleMessage.
        playerListener = new WebPlayerInterface() {
            @Override
            public void onCompletion(Player mediaPlayer) {
                Logger2.logWarning("QT_WebMediaPlayer", "onCompletion");
                sendMessage(10002, null);
            }

            @Override
            public void onPlayerAttached(Player mediaPlayer) {
                Logger2.logWarning("QT_WebMediaPlayer", "onStart");
                sendMessage(10000, null);
            }

            @Override
            public void onSurfaceCreated() {
                Logger2.logWarning("QT_WebMediaPlayer", "onExitFullScreen");
                sendMessage(10008, null);
            }

            @Override
            public void onPlayerChanged(Player mediaPlayer) {
                Logger2.logWarning("QT_WebMediaPlayer", "onPlay");
                sendMessage(10005, null);
            }

            @Override
            public void onPlayerDetached(Player mediaPlayer) {
                Logger2.logWarning("QT_WebMediaPlayer", "onPause");
                sendMessage(10011, null);
            }

            @Override
            public boolean onInfo(Player mediaPlayer, int what, Object extra) {
                Logger2.logWarning("QT_WebMediaPlayer", "onError: what=" + what + ";extra=" + extra);
                // The what value travels in the message bundle as error_code and extra in obj,
                // which the 10004 case reads back.
                Message error = Message.obtain();
                error.obj = extra;
                error.getData().putInt("error_code", what);
                sendMessage(10004, error);
                prepared = false;
                return false;
            }

            @Override
            public boolean onFilter(Player ready, boolean prepared) {
                Logger2.logWarning("QT_WebMediaPlayer", "onPrepared");
                Message message = Message.obtain();
                sendMessage(10003, message);
                // Qualified with the outer class because the prepared parameter shadows the field.
                WebMediaPlayer.this.prepared = true;
                return true;
            }

            @Override
            public void onStateCodeChanged(int code) {
                Message message = Message.obtain();
                // The int code is boxed into obj, and the 30002 case unboxes it with a cast.
                message.obj=code;
                sendMessage(30002, message);
            }

            @Override
            public void onPlayerStart() {
                sendMessage(20001, null);
            }

            @Override
            public void onPlayerCoreCreated() {
                Message message = Message.obtain();
                sendMessage(10018, message);
            }

            @Override
            public void onViewBound(View view) {
                Logger2.logWarning("QT_WebMediaPlayer", "onEnterFullScreen");
                Message message = Message.obtain();
                message.obj = view;
                sendMessage(10007, message);
            }

            @Override
            public void onPlayerReady() {
                Message message = Message.obtain();
                sendMessage(30001, message);
            }

            @Override
            public void onPlayerPause() {
                Message message = Message.obtain();
                sendMessage(30003, message);
            }

            @Override
            public void onDestroy() {
                Logger2.logWarning("QT_WebMediaPlayer", "onDestroy");
                prepared = false;
            }
        };
    }

    // 按 createPlayerListener 中发送的消息码分发到主线程处理
    private void handleMessage(int id, Message msg) {
        // Once released, every message is dropped, including ones posted before release.
        if (released) {
            return;
        }
        // Cases that break (10004, and 30002 with progress of 100 or more) reach
        // cancelDelayedCheck below; cases that return leave the deferred check as it is unless
        // they cancel it themselves.
        switch (id) {
            case 10002: {
                // Completion resets the pause and check state before onShow is called.
                onReset();
                if (playbackListener != null) {
                    playbackListener.onShow();
                }
                return;
            }
            case 10005: {
                paused = false;
                postDelayedCheck();
                if (playbackListener != null) {
                    playbackListener.onHide();
                }
                return;
            }
            case 10000: {
                postDelayedCheck();
                return;
            }
            case 10004: {
                if (null != statsCollector) {
                    statsCollector.reset();
                }
                if (playbackListener != null) {
                    // Extra defaults to 10086 unless obj is a numeric string, so "150" gives 150;
                    // a non-numeric string throws in parseInt, the exception is printed, and 10086
                    // is kept.
                    int extra = 10086;
                    try {
                        if (msg.obj instanceof String) {
                            extra = Integer.parseInt((String) msg.obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    playbackListener.onCheckDecoder(msg.getData().getInt("error_code"), extra, "", 200000);
                }
                break;
            }
            case 10011: {
                // Example: pause() and then seekTo(3000) leave paused and pendingSeek true; this
                // message then clears paused first, so the replayed seekTo(3000) goes to the web
                // player instead of being deferred again. When not paused, start() is called
                // instead.
                if (paused) {
                    if (playbackListener != null) {
                        playbackListener.onFirstFrame();
                    }
                    paused = false;
                    if (pendingSeek) {
                        pendingSeek = false;
                        seekTo(seekPosition);
                    }
                } else {
                    start();
                }
                cancelDelayedCheck();
                return;
            }
            case 10003: {
                if (playbackListener != null) {
                    playbackListener.onVolumeChanged(seekPosition);
                }
                return;
            }
            case 30003: {
                if (statsCollector != null) {
                    statsCollector.onBufferingStart();
                }
                if (playbackListener != null) {
                    playbackListener.onStop();
                }
                return;
            }
            case 20001: {
                if (statsCollector != null) {
                    statsCollector.onBufferingStart();
                }
                if (playbackListener != null) {
                    playbackListener.onLoadStart();
                }
                return;
            }
            case 30001: {
                if (statsCollector != null) {
                    statsCollector.onBufferingEnd();
                }
                if (playbackListener != null) {
                    playbackListener.onRelease();
                }
                return;
            }
            case 30002: {
                // Example: progress 40 arms the deferred check, while progress 100 breaks out and
                // cancels it.
                int progress = (int) msg.obj;
                if (progress >= 100) {
                    break;
                }
                postDelayedCheck();
                return;
            }
            case 10018: {
                if (playbackListener != null) {
                    playbackListener.onCodecChanged(getSessionId());
                }
                return;
            }
            default: {
                return;
            }
        }
        cancelDelayedCheck();
    }

    public void postDelayedCheck() {
        // At most one deferred task is queued; later calls are ignored until it runs or is
        // cancelled.
        if (handlerPending) {
            return;
        }
        handlerPending = true;
        mainHandler.postDelayed(deferredTask, 500L);
    }

    public void cancelDelayedCheck() {
        // Clearing the flag as well as removing the callback lets a later postDelayedCheck queue
        // again.
        handlerPending = false;
        mainHandler.removeCallbacks(deferredTask);
    }

    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
