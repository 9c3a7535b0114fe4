/*
 * Wraps one of two concrete players, chosen by an integer type, and forwards most calls to it.
 * Events, errors and two view clicks from the inner player pass through fixed relay objects, so
 * outside listeners and callbacks can be replaced without touching the inner player. The event
 * relay also drives a lazily built progress timer. play() installs the tick callback, and each
 * tick is turned into a progress-update event that flows back through the same relay. destroy()
 * unhooks the relays and stop() hooks them up again.
 */
package media.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.TextureView;
import android.view.View;

import app.cast.CastPlayer;
import app.subtitle2.SubtitleObject;

import li.ErrorEventListener;
import li.EventBundles;
import li.PlayerEventListener;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import media.format.TrackGroup2;

import player.model.PlayerUiEntity;

import timer.ProgressTimer;

public final class ProxyPlayer implements TypedPlayer {

    /**
     * Set only by createInternalPlayer: type 0 builds a CommonPlayer and type 1 a CastPlayer.
     */
    private BasePlayer _internalPlayer;
    private final Context _context;
    /**
     * Registered on the inner player by attachInternalPlayer. It reads eventListener at each
     * event, so a later setListener takes effect at once.
     */
    private final PlayerEventListener eventRelay = new PlayerEventListener() {
        @Override
        public void onPlayerEvent(int what, Bundle data) {
                        if (what == PlayerEventListener.EVENT_START) {
                getProgressTimer().start();
            } else if (what == PlayerEventListener.EVENT_RESUME) {
                // A resume event restarts the timer only when the inner player reports that it is
                // playing.
                if (ProxyPlayer.this.isPlaying()) {
                    getProgressTimer().resume();
                }
            }
            // Every event reaches the timer, including the progress updates that the timer's own
            // ticks produce. The timer is updated before the outside listener runs.
            getProgressTimer().proxyPlayerEvent(what, data);
            if (eventListener != null) {
                eventListener.onPlayerEvent(what, data);
            }
        }
    };
    private final ErrorEventListener errorRelay = new ErrorEventListener() {
        @Override
        public void onErrorEvent(int what, Bundle data) {
            // Error code 1 is not passed on to the progress timer.
            if (what != 1) {
                getProgressTimer().proxyErrorEvent(what, data);
            }
            if (errorListener != null) {
                errorListener.onErrorEvent(what, data);
            }
        }
    };
    /**
     * Reads primaryCallback at click time, so a click is dropped while it is null. It returns Unit
     * to satisfy the Function1 contract.
     */
    private final Function1<View, Unit> primaryClickRelay = new Function1<View, Unit>() {
        @Override
        public Unit invoke(View view) {
            if (primaryCallback != null) {
                primaryCallback.invoke(view);
            }
            return Unit.INSTANCE;
        }
    };
    /**
     * Same pattern as the primary relay, using the callback stored by setSurfaceCallback.
     */
    private final Function1<View, Unit> secondaryClickRelay = new Function1<View, Unit>() {
        @Override
        public Unit invoke(View view) {
            if (secondaryCallback != null) {
                secondaryCallback.invoke(view);
            }
            return Unit.INSTANCE;
        }
    };
    private PlayerEventListener eventListener;
    private ErrorEventListener errorListener;
    private int playerType;
    private Function1<? super View, Unit> primaryCallback;
    private Function1<? super View, Unit> secondaryCallback;
    /**
     * Nothing is built until getProgressTimer is first called, for example by the first event or
     * by play().
     */
    private final Lazy<ProgressTimer> progressTimer$delegate = LazyKt.lazy(ProgressTimerFactory.INSTANCE);
    private final ProgressTimer.ProgressTimerCallback progressCallback = new ProgressTimer.ProgressTimerCallback() {
        @Override
        public void onTick() {
            int currentPosition = ProxyPlayer.this.getCurrentPosition();
            int duration = ProxyPlayer.this.getDuration();
            int bufferPercentage = ProxyPlayer.this.getBufferPercentage();
            // Skips the tick while duration is zero or negative. For example, position 5000 with
            // duration 0 sends no event.
            if (duration <= 0) {
                return;
            }
            // With position 30000, duration 120000 and buffer 40, the bundle holds int_arg1=30000,
            // int_arg2=120000 and int_arg3=40. It goes through eventRelay, so both the timer and
            // the outside listener receive it.
            Bundle bundle = EventBundles.obtain();
            bundle.putInt("int_arg1", currentPosition);
            bundle.putInt("int_arg2", duration);
            bundle.putInt("int_arg3", bufferPercentage);
            ProxyPlayer.this.eventRelay.onPlayerEvent(PlayerEventListener.EVENT_PROGRESS_UPDATE, bundle);
        }
    };

    /**
     * Builds and wires the inner player straight away, so playerType must already be set before
     * createInternalPlayer reads it through getType.
     */
    public ProxyPlayer(Context _context, int playerType) {
        this._context = _context;
        this.playerType = playerType;
        createInternalPlayer();
    }

    /**
     * Hooks the four relays onto the current inner player. Outside listeners are never passed to
     * the inner player directly.
     */
    private final void attachInternalPlayer() {
        _internalPlayer.setListener(eventRelay);
        _internalPlayer.setCallback(errorRelay);
        _internalPlayer.setViewCallback(primaryClickRelay);
        _internalPlayer.setSurfaceCallback(secondaryClickRelay);
    }

    /**
     * Clears all four hooks on the inner player. The proxy keeps its own listener and callback
     * fields.
     */
    private final void detachInternalPlayer() {
        _internalPlayer.setListener(null);
        _internalPlayer.setCallback(null);
        _internalPlayer.setViewCallback(null);
        _internalPlayer.setSurfaceCallback(null);
    }

    private final ProgressTimer getProgressTimer() {
        return progressTimer$delegate.getValue();
    }

    private final void createInternalPlayer() {
        // Any type other than 0 or 1 builds nothing and leaves the field as it was.
        switch (getType()) {
            case 0: {
                _internalPlayer = new CommonPlayer(_context);
                break;
            }
            case 1: {
                _internalPlayer = new CastPlayer(_context);
                break;
            }
        }
        // Attaching after the switch wires whichever instance the field now holds.
        attachInternalPlayer();
    }

    @Override
    public void adjustTimestamp(long timestamp) {
        _internalPlayer.adjustTimestamp(timestamp);
    }

    @Override
    public void attachTextureView(TextureView textureView, Handler handler) {
        _internalPlayer.attachTextureView(textureView, handler);
    }

    /**
     * This method and the other delegating methods below read _internalPlayer on each call, so
     * after setType they act on the new instance.
     */
    @Override
    public int getAudioSessionId() {
        return _internalPlayer.getAudioSessionId();
    }

    @Override
    public int getBufferPercentage() {
        return _internalPlayer.getBufferPercentage();
    }

    @Override
    public int getCurrentPosition() {
        return _internalPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return _internalPlayer.getDuration();
    }

    @Override
    public boolean isSoftwareDecodeEnabled() {
        return _internalPlayer.isSoftwareDecodeEnabled();
    }

    @Override
    public int getPlaybackState() {
        return _internalPlayer.getPlaybackState();
    }

    @Override
    public int getStreamType() {
        return _internalPlayer.getStreamType();
    }

    @Override
    public SubtitleObject getSubtitles() {
        return _internalPlayer.getSubtitles();
    }

    @Override
    public int getType() {
        return playerType;
    }

    @Override
    public int getVideoHeight() {
        return _internalPlayer.getVideoHeight();
    }

    @Override
    public int getPlayedDuration() {
        return _internalPlayer.getPlayedDuration();
    }

    @Override
    public int getVideoWidth() {
        return _internalPlayer.getVideoWidth();
    }

    @Override
    public boolean isBuffering() {
        return _internalPlayer.isBuffering();
    }

    @Override
    public boolean isPlaying() {
        return _internalPlayer.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return _internalPlayer.isPrepared();
    }

    @Override
    public boolean isSeekable() {
        return _internalPlayer.isSeekable();
    }

    @Override
    public void onAttach() {
        _internalPlayer.onAttach();
    }

    @Override
    public void onBufferProgress(int position, float progress) {
        _internalPlayer.onBufferProgress(position, progress);
    }

    @Override
    public void captureFrame() {
        _internalPlayer.captureFrame();
    }

    @Override
    public void onDetach() {
        _internalPlayer.onDetach();
    }

    @Override
    public void onFocusLost() {
        _internalPlayer.onFocusLost();
    }

    @Override
    public void pause() {
        _internalPlayer.pause();
    }

    @Override
    public void resume() {
        _internalPlayer.resume();
    }

    @Override
    public void play(PlayerUiEntity playerUiEntity, boolean autoPlay) {
        // Listeners receive EVENT_DATA_SOURCE_SET, with the entity under "serializable_data",
        // before the inner player starts. Any event that playback triggers therefore follows it.
        PlayerEventListener eventRelay = this.eventRelay;
        int i = PlayerEventListener.EVENT_DATA_SOURCE_SET;
        Bundle bundle = EventBundles.obtain();
        bundle.putSerializable("serializable_data", playerUiEntity);
        eventRelay.onPlayerEvent(i, bundle);
        // The tick callback is set before play is forwarded, so ticks from a timer started by the
        // start event reach progressCallback.
        getProgressTimer().setCallback(progressCallback);
        _internalPlayer.play(playerUiEntity, autoPlay);
    }

    @Override
    public void replay() {
        _internalPlayer.replay();
    }

    @Override
    public void release() {
        _internalPlayer.release();
    }

    @Override
    public void seekTo(int ms) {
        _internalPlayer.seekTo(ms);
    }

    @Override
    public void seekToTimestamp(long milliSeconds) {
        _internalPlayer.seekToTimestamp(milliSeconds);
    }

    @Override
    public void selectAudioTrack(String audioTrackId) {
        _internalPlayer.selectAudioTrack(audioTrackId);
    }

    @Override
    public void setCallback(ErrorEventListener listener) {
        // Only stores the listener. errorRelay reads it whenever an error arrives.
        this.errorListener = listener;
    }

    @Override
    public void setDataSource(String path) {
        _internalPlayer.setDataSource(path);
    }

    @Override
    public void setLooping(boolean loop) {
        // The loop flag goes to the timer's setEnabled; the inner player is not called.
        getProgressTimer().setEnabled(loop);
    }

    @Override
    public void setListener(PlayerEventListener listener) {
        // Only stores the listener. eventRelay reads it whenever an event arrives.
        this.eventListener = listener;
    }

    @Override
    public boolean selectTrack(String trackId) {
        return _internalPlayer.selectTrack(trackId);
    }

    @Override
    public void setMuted(boolean muted) {
        _internalPlayer.setMuted(muted);
    }

    @Override
    public void destroy(int reason) {
        _internalPlayer.destroy(reason);
        // After destroy the internal player no longer delivers events, errors or clicks until stop
        // or a type change attaches it again.
        detachInternalPlayer();
    }

    @Override
    public void setResizeMode(int mode) {
        _internalPlayer.setResizeMode(mode);
    }

    @Override
    public void setSeekPosition(long position) {
        _internalPlayer.setSeekPosition(position);
    }

    @Override
    public void setScale(float scale) {
        _internalPlayer.setScale(scale);
    }

    @Override
    public void setSurfaceCallback(Function1<? super View, Unit> surfaceCallback) {
        // Stored for secondaryClickRelay, which passes clicks from the inner player's surface
        // callback on to it.
        this.secondaryCallback = surfaceCallback;
    }

    @Override
    public void setType(int playerType) {
        // The type must be stored first, because createInternalPlayer chooses the implementation
        // through getType.
        this.playerType = playerType;
        createInternalPlayer();
    }

    @Override
    public void setViewCallback(Function1<? super View, Unit> viewCallback) {
        // Stored for primaryClickRelay, which passes clicks from the inner player's view callback
        // on to it.
        this.primaryCallback = viewCallback;
    }

    @Override
    public void setSpeed(float speed) {
        _internalPlayer.setSpeed(speed);
    }

    @Override
    public void stop() {
        // Reattaching before stop means events produced by stopping reach the listeners even after
        // an earlier destroy. Calling attach twice sets the same relays again.
        attachInternalPlayer();
        _internalPlayer.stop();
    }

    @Override
    public TrackGroup2 getView() {
        return _internalPlayer.getView();
    }
}
