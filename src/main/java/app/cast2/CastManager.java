/*
 * Drives casting through one of three backend players (GoogleCastPlayer, FireStickCastPlayer,
 * DlnaCastPlayer) and gives the rest of the app one object to control and observe playback. Each
 * session's backend is chosen from the MediaRouter route id. startCast selects the route, picks
 * the backend, attaches the two forwarder listeners, connects, and starts a 35 second main-thread
 * timeout. The connect result cancels that timeout through callbackForwarder, while TimeoutTask
 * reports an error if it fires first. Control and query methods delegate to the current castPlayer
 * and fall back to no-ops or defaults while it is null. Status, destroy and timeout events fan out
 * to three copy-on-write listener lists.
 */
package app.cast2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.mediarouter.media.MediaRouter;

import com.dravovio.tv.player.FireStickCastPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import app.cast.listener.CastDestroyListener;
import app.cast.listener.CastListener;
import app.cast.listener.CastPlaybackCallback;
import app.cast.listener.CastStatusListener;

import app.cast.model.CastModel;
import app.cast.model.CastStatusModel;
import app.cast.model.CastTrackModel;

import app.cast.api.CastPlayer;
import app.cast.api.DlnaCastPlayer;
import app.cast.api.GoogleCastPlayer;

import app.cast.util.CastDeviceUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class CastManager {
    public static final Companion companion = new Companion();
    public final Context context;
    public final Lazy<GoogleCastPlayer> lazyGoogleCastPlayer;
    public final Lazy<FireStickCastPlayer> lazyFireStickPlayer;
    public final Lazy<DlnaCastPlayer> lazyDlnaPlayer;
    /**
     * URL of the track being cast, set from outside through setTrackUrl. startCast clears it, and
     * so does a destroy event that reaches listeners, after they have been notified.
     */
    public String trackUrl = "";
    /**
     * All three backends, in the order Google, FireStick, DLNA. connectPlayers and
     * disconnectPlayers walk this list, so every backend is initialized or disconnected, not only
     * the selected one.
     */
    public final ArrayList<CastPlayer> players = new ArrayList();
    /**
     * Backend picked by the last startCast. It is null before any cast or when the route id
     * matched no backend; then every delegating method does nothing and the getters return
     * defaults.
     */
    public CastPlayer castPlayer;
    /**
     * Callback from the last startCast. It receives the connect result through callbackForwarder
     * and the error from TimeoutTask, and each new cast replaces it rather than clearing it.
     */
    public CastPlaybackCallback callback;
    /**
     * Set by suppressTimeout() and cleared only when the next destroy event consumes it, so one
     * flag swallows exactly one destroy.
     */
    public boolean suppressTimeout;
    /**
     * Copy-on-write lists let listeners add or remove themselves while an event is being
     * dispatched, since iteration runs over a snapshot.
     */
    public final CopyOnWriteArrayList<CastStatusListener> statusListeners = new CopyOnWriteArrayList();
    /**
     * A single listener attached to the selected backend in startCast, so manager-level status
     * listeners hear from whichever backend is active without registering again when the backend
     * changes.
     */
    public final CastStatusListener statusForwarder = new CastStatusListener() {
        @Override
        public void onChangePlaybackState(int state) {
            for (CastStatusListener listener : statusListeners) {
                listener.onChangePlaybackState(state);
            }
        }

        @Override
        public void onSuccess(CastStatusModel model) {
            for (CastStatusListener listener : statusListeners) {
                listener.onSuccess(model);
            }
        }
    };
    public final CopyOnWriteArrayList<CastDestroyListener> playDestroyListeners = new CopyOnWriteArrayList();
    /**
     * Attached to the selected backend alongside statusForwarder. Listeners still see the old
     * trackUrl because it is cleared only after they have run.
     */
    public final CastDestroyListener playDestroyForwarder = new CastDestroyListener() {
        @Override
        public void onPlayDestroyed() {
            // a flagged destroy is swallowed once without notifying listeners
            if (suppressTimeout) {
                suppressTimeout = false;
                return;
            }
            for (CastDestroyListener listener : playDestroyListeners) {
                listener.onPlayDestroyed();
            }
            trackUrl = "";
        }
    };
    /**
     * A main-looper handler, so TimeoutTask runs on the main thread whichever thread scheduled it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared TimeoutTask instance is required because removeCallbacks matches by Runnable
     * identity. A fresh instance per call could never cancel the one already posted.
     */
    public final Lazy<TimeoutTask> timeoutTaskLazy = LazyKt.lazy(new Function0<TimeoutTask>() {
        @Override
        public final TimeoutTask invoke() {
            return new TimeoutTask();
        }
    });
    /**
     * Listeners here receive only onTimeout, from TimeoutTask.
     */
    public final CopyOnWriteArrayList<CastListener> errorListeners = new CopyOnWriteArrayList();
    /**
     * Passed to connect in place of the caller's callback. After relaying either outcome, success
     * or error, to the current callback, it also cancels the pending timeout.
     */
    public final CastPlaybackCallback callbackForwarder = new CastPlaybackCallback() {
        @Override
        public void onError(String status, Integer code, Bundle extras) {
            CastPlaybackCallback callback = CastManager.this.callback;
            if (callback != null) {
                callback.onError(status, code, extras);
            }
            cancelTimeout();
        }

        @Override
        public void onSuccess(String status, Bundle extras) {
            CastPlaybackCallback callback = CastManager.this.callback;
            if (callback != null) {
                callback.onSuccess(status, extras);
            }
            cancelTimeout();
        }
    };

    /**
     * Runs 35 seconds after scheduleTimeout unless cancelled. It reports status "ERROR" with code
     * 404 and no extras to the callback, then calls onTimeout on each error listener, and leaves
     * the player and connection untouched.
     */
    public final class TimeoutTask implements Runnable {
        @Override
        public void run() {
            CastPlaybackCallback callback = CastManager.this.callback;
            if (callback != null) {
                callback.onError("ERROR", 404, null);
            }
            for (CastListener listener : errorListeners) {
                listener.onTimeout();
            }
        }
    }

    public static final class Companion {
    }

    /**
     * Calling the three getters here forces every lazy player to be created at construction. The
     * Lazy wrappers therefore do not defer creation; they only guarantee one instance each.
     */
    public CastManager(Context context) {
        this.context = context;
        this.lazyGoogleCastPlayer = LazyKt.lazy(new Function0<GoogleCastPlayer>() {
            @Override
            public final GoogleCastPlayer invoke() {
                return new GoogleCastPlayer(context);
            }
        });
        this.lazyFireStickPlayer = LazyKt.lazy(new Function0<FireStickCastPlayer>() {
            @Override
            public final FireStickCastPlayer invoke() {
                return new FireStickCastPlayer(context);
            }
        });
        this.lazyDlnaPlayer = LazyKt.lazy(new Function0<DlnaCastPlayer>() {
            @Override
            public final DlnaCastPlayer invoke() {
                return new DlnaCastPlayer(context);
            }
        });
        this.players.add(getGoogleCastPlayer());
        this.players.add(getFireStickPlayer());
        this.players.add(getDlnaPlayer());
    }

    public final TimeoutTask getTimeoutTask() {
        return this.timeoutTaskLazy.getValue();
    }

    public final FireStickCastPlayer getFireStickPlayer() {
        return this.lazyFireStickPlayer.getValue();
    }

    public final GoogleCastPlayer getGoogleCastPlayer() {
        return this.lazyGoogleCastPlayer.getValue();
    }

    public final DlnaCastPlayer getDlnaPlayer() {
        return this.lazyDlnaPlayer.getValue();
    }

    public final String getTrackUrl() {
        return this.trackUrl;
    }

    /**
     * With no selected backend the manager reports stopped, while isBuffering and isPlaying report
     * false.
     */
    public final boolean isStopped() {
        CastPlayer castPlayer = this.castPlayer;
        return castPlayer == null ? true : castPlayer.isStopped();
    }

    public final boolean isBuffering() {
        CastPlayer castPlayer = this.castPlayer;
        return castPlayer == null ? false : castPlayer.isBuffering();
    }

    public final boolean isPlaying() {
        CastPlayer castPlayer = this.castPlayer;
        return castPlayer == null ? false : castPlayer.isPlaying();
    }

    public final void fastForward(CastPlaybackCallback callback) {
        CastPlayer castPlayer = this.castPlayer;
        if (castPlayer != null) {
            castPlayer.fastForward(callback);
        }
    }

    public final void pause(CastPlaybackCallback castPlayerCallback) {
        CastPlayer castPlayer = this.castPlayer;
        if (castPlayer != null) {
            castPlayer.pause(castPlayerCallback);
        }
    }

    /**
     * The steps run in this order: clear trackUrl, keep the callback, select the route, pick the
     * backend, attach both forwarders before connecting so events raised during connect reach
     * listeners, connect, then arm the timeout.
     */
    public final void startCast(MediaRouter.RouteInfo routeInfo, CastModel castModel, CastPlaybackCallback callback) {
        this.trackUrl = "";
        this.callback = callback;
        routeInfo.select();
        String id = routeInfo.getId();
        // Example: an id that CastDeviceUtils recognises as DLNA gives the shared DlnaCastPlayer.
        // A blank or unrecognised id leaves castPlayer null; connect is then skipped, while the
        // timeout below still runs and later reports the 404 error.
        this.castPlayer = createCastPlayer(id);
        CastPlayer castPlayer = this.castPlayer;
        if (castPlayer != null) {
            castPlayer.addOnCastPlayerStatusListener(this.statusForwarder);
        }
        castPlayer = this.castPlayer;
        if (castPlayer != null) {
            castPlayer.addOnCastPlayDestroyListener(this.playDestroyForwarder);
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("castPlayerManager play,castPlayer:");
        stringBuilder.append(this.castPlayer);
        stringBuilder.append(" routeInfo");
        stringBuilder.append(routeInfo.getName());
        stringBuilder.append(" castModel:");
        stringBuilder.append(castModel.getMediaUrl());
        String stringBuilder2 = stringBuilder.toString();
        String str = "tvcast-dlna";
        Log.d(str, stringBuilder2);
        castPlayer = this.castPlayer;
        if (castPlayer != null) {
            castPlayer.connect(routeInfo, castModel, this.callbackForwarder);
        }
        scheduleTimeout();
    }

    public final void release() {
        CastPlayer castPlayer = this.castPlayer;
        if (castPlayer != null) {
            castPlayer.release();
        }
    }

    /**
     * The contains check makes registration idempotent in all three add methods, so a listener
     * added twice is still notified once per event. Removing a listener that is absent does
     * nothing.
     */
    public final void addPlayDestroyListener(CastDestroyListener listener) {
        if (!this.playDestroyListeners.contains(listener)) {
            this.playDestroyListeners.add(listener);
        }
    }

    public final void removePlayDestroyListener(CastDestroyListener listener) {
        if (this.playDestroyListeners.contains(listener)) {
            this.playDestroyListeners.remove(listener);
        }
    }

    public final void addErrorListener(CastListener listener) {
        if (!this.errorListeners.contains(listener)) {
            this.errorListeners.add(listener);
        }
    }

    public final void removeErrorListener(CastListener listener) {
        if (this.errorListeners.contains(listener)) {
            this.errorListeners.remove(listener);
        }
    }

    public final void addStatusListener(CastStatusListener listener) {
        if (!this.statusListeners.contains(listener)) {
            this.statusListeners.add(listener);
        }
    }

    public final void removeStatusListener(CastStatusListener listener) {
        if (this.statusListeners.contains(listener)) {
            this.statusListeners.remove(listener);
        }
    }

    /**
     * Removing a Runnable that is not pending has no effect, so this may be called at any time.
     */
    public final void cancelTimeout() {
        this.mainHandler.removeCallbacks(getTimeoutTask());
    }

    /**
     * Resuming maps to the backend's play call.
     */
    public final void resume(CastPlaybackCallback callback) {
        CastPlayer castPlayer = this.castPlayer;
        if (castPlayer != null) {
            castPlayer.play(callback);
        }
    }

    public final void rewind(CastPlaybackCallback callback) {
        CastPlayer castPlayer = this.castPlayer;
        if (castPlayer != null) {
            castPlayer.rewind(callback);
        }
    }

    public final void seekTo(long pos, CastPlaybackCallback seekCallback) {
        CastPlayer castPlayer = this.castPlayer;
        if (castPlayer != null) {
            castPlayer.seekTo(pos, seekCallback);
        }
    }

    /**
     * Only flags the next destroy event to be swallowed; any scheduled timeout stays in place.
     */
    public final void suppressTimeout() {
        this.suppressTimeout = true;
    }

    // reports an error to the callback if the cast does not answer within 35 seconds
    public final void scheduleTimeout() {
        // Removing first keeps at most one task pending, so each call restarts the full window
        // instead of stacking timers.
        this.mainHandler.removeCallbacks(getTimeoutTask());
        this.mainHandler.postDelayed(getTimeoutTask(), 35000);
    }

    public final void togglePlayback() {
        CastPlayer castPlayer = this.castPlayer;
        if (castPlayer != null) {
            castPlayer.togglePlayback();
        }
    }

    public final void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public final void setSubtitleTracks(ArrayList<CastTrackModel> trackModels, CastPlaybackCallback listener) {
        CastPlayer castPlayer = this.castPlayer;
        if (castPlayer != null) {
            castPlayer.setTracks(trackModels, listener);
        }
    }

    /**
     * Unlike the other delegates, this catches any exception from the backend's selectTrack and
     * prints it rather than passing it to the caller.
     */
    public final void selectTrack(CastTrackModel trackModel, CastPlaybackCallback listener) {
        try {
            CastPlayer castPlayer = this.castPlayer;
            if (castPlayer != null) {
                castPlayer.selectTrack(trackModel, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In both volume methods, an IOException from the backend propagates to the caller.
     */
    public final void volumeDown(CastPlaybackCallback listener) throws IOException {
        CastPlayer castPlayer = this.castPlayer;
        if (castPlayer != null) {
            castPlayer.volumeDown(listener);
        }
    }

    public final void volumeUp(CastPlaybackCallback sourceCallback) throws IOException {
        CastPlayer castPlayer = this.castPlayer;
        if (castPlayer != null) {
            castPlayer.volumeUp(sourceCallback);
        }
    }

    /**
     * Initializes every backend in the list, whether selected or not.
     */
    public final void connectPlayers() {
        ArrayList<CastPlayer> it = this.players;
        int i = 0;
        int length = it.size();
        while (i < length) {
            it.get(i).initialize();
            i++;
        }
    }

    /**
     * Checks run in the order Google, FireStick, DLNA and the first match wins. Each branch
     * returns the shared lazy instance, so consecutive casts to the same kind of device reuse one
     * player object.
     */
    public final CastPlayer createCastPlayer(String id) {
        String str = "tvcast-dlna";
        Log.d(str, "createCastPlayer uniqueId:" + id);
        CastPlayer it = null;
        // A blank id (empty or only whitespace) skips all checks, and an id matching none of them
        // also falls through, so both yield null.
        if (!StringsKt.isBlank(id)) {
            if (CastDeviceUtils.isGoogleCastDevice(id)) {
                return getGoogleCastPlayer();
            }
            if (CastDeviceUtils.isFireStickDevice(id)) {
                return getFireStickPlayer();
            }
            if (CastDeviceUtils.isDlnaDevice(id)) {
                return getDlnaPlayer();
            }
        }
        return it;
    }

    public final void disconnectPlayers() {
        ArrayList<CastPlayer> it = this.players;
        int i = 0;
        int length = it.size();
        while (i < length) {
            it.get(i).disconnect();
            i++;
        }
    }

    /**
     * The DLNA backend and a null player both yield "DefaultCastPlayer"; only the Google and
     * FireStick classes get their own names.
     */
    public final String getPlayerName() {
        String str;
        CastPlayer castPlayer = this.castPlayer;
        if (castPlayer instanceof GoogleCastPlayer) {
            str = "GoogleCastPlayer";
        } else if (castPlayer instanceof FireStickCastPlayer) {
            str = "FireTvCastPlayer";
        } else {
            str = "DefaultCastPlayer";
        }
        return str;
    }

    /**
     * Never returns null. With no player, or a player without a model, a new default CastModel is
     * constructed on each call.
     */
    public final CastModel getCastModel() {
        CastPlayer castPlayer = this.castPlayer;
        CastModel it = castPlayer == null ? null : castPlayer.getCastModel();
        if (it == null) {
            it = new CastModel(null, null, null, null, null, 0L, 0L, null, null, null, 1023, null);
        }
        return it;
    }

    /**
     * Duration, state and position all fall back to 0 when no backend is selected.
     */
    public final long getDuration() {
        CastPlayer castPlayer = this.castPlayer;
        return castPlayer == null ? 0 : castPlayer.getCurrentDuration();
    }

    public final int getPlayerState() {
        CastPlayer castPlayer = this.castPlayer;
        return castPlayer == null ? 0 : castPlayer.getPlaybackState();
    }

    public final long getPosition() {
        CastPlayer castPlayer = this.castPlayer;
        return castPlayer == null ? 0 : castPlayer.getCurrentPosition();
    }

    /**
     * Unlike the other getters, this one may return null.
     */
    public final MediaRouter.RouteInfo getRouteInfo() {
        CastPlayer castPlayer = this.castPlayer;
        return castPlayer == null ? null : castPlayer.getRouteInfo();
    }

    /**
     * Returns a new empty list, never null, when there is no player or the player has no tracks.
     */
    public final ArrayList<CastTrackModel> getTracks() {
        CastPlayer castPlayer = this.castPlayer;
        ArrayList<CastTrackModel> it = castPlayer == null ? null : castPlayer.getTracks();
        if (it == null) {
            it = new ArrayList();
        }
        return it;
    }
}
