/*
 * Drives media playback on a cast receiver through the Google Cast framework's CastSession and
 * RemoteMediaClient, and keeps a local CastStatusModel that callers read for state, position and
 * duration. connect stores the route and model and builds a MediaInfo. loadMedia then sends it 200
 * ms later on the main thread, either at once if a session exists or when SessionListener reports
 * a session start. Playback commands go straight to the RemoteMediaClient and report back through
 * handleResult. MediaCallback, the progress listener and the cast-state handler rewrite the shared
 * playbackState and notify the single status and destroy listeners. Session events reach the
 * player only after initialize registers SessionListener.
 */
package app.cast.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import app.cast.model.CastModel;
import app.cast.model.CastStatusModel;
import app.cast.model.CastTrackModel;


import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import app.cast.listener.CastDestroyListener;
import app.cast.listener.CastPlaybackCallback;
import app.cast.listener.CastStatusListener;

import app.cast.util.CastDeviceUtils;

/**
 * Holds one session, one model, one status listener and one destroy listener at a time; connecting
 * again or setting a new listener replaces the previous one rather than adding to it.
 */
public final class GoogleCastPlayer implements CastPlayer {

    public static final Companion Companion = new Companion(null);
    public final Context context;
    /**
     * Created on the first getCastContext call; creating it also registers the extra cast-state
     * listener from CastContextInitializer, once per player.
     */
    public final Lazy castContextLazy;
    /**
     * Set when the cast state reaches 4 and consumed by the next state-2 transition, which then
     * fires destroyListener.
     */
    public boolean pendingDestroy;
    /**
     * Only logs volume changes; it is attached to a session in onSessionStarted and removed in
     * onSessionEnded.
     */
    public final Cast.Listener volumeListener;
    /**
     * Receives every session event forwarded by SessionListener, in list order.
     */
    public final ArrayList<SessionManagerListener<CastSession>> sessionListeners;
    public CastDestroyListener destroyListener;
    public CastStatusListener statusListener;
    /**
     * True when connect ran without a session; onSessionStarted then loads the media, and
     * loadMedia clears the flag.
     */
    public boolean pendingLoad;
    /**
     * Built from castModel by connect or selectTrack; loadMedia does nothing while it is null.
     */
    public MediaInfo mediaInfo;
    /**
     * Receives the result of the load request only; other commands report to the callback passed
     * to them.
     */
    public CastPlaybackCallback playCallback;
    /**
     * The session used by every command. It is null until initialize picks up a current session or
     * a session starts, and it is reset to null when that same session ends.
     */
    public CastSession session;
    public MediaRouter.RouteInfo routeInfo;
    public CastModel castModel;
    public final SessionListener sessionManagerListener;
    /**
     * Receives each cast-state change forwarded by castStateListener.
     */
    public final ArrayList<CastStateListener> castStateListeners;
    public final CastStateListener castStateListener;
    /**
     * Starts true, drops to false once a load result arrives, and returns to true when the cast
     * state reaches 2 with media set or a status update yields state 7.
     */
    public boolean ready;
    /**
     * Single mutable status object; the status listener receives this same instance on every
     * progress report.
     */
    public final CastStatusModel playbackState;
    /**
     * Main-looper handler used for the delayed load and the delayed end notice.
     */
    public final Handler handler;
    /**
     * Re-registered on each load in onLoadResult with a 1000 ms interval and removed when the
     * session ends.
     */
    public final RemoteMediaClient.ProgressListener progressListener;
    /**
     * Lazy, so every use gets the same Runnable instance, which lets handler.removeCallbacks
     * cancel an earlier post of it.
     */
    public final Lazy endedNotifierLazy;
    public final MediaCallback mediaCallback;

    public GoogleCastPlayer(Context context) {
        this.context = context;
        this.castContextLazy = LazyKt.lazy(new CastContextInitializer(this));
        this.volumeListener = new Cast.Listener() {
            @Override
            public void onVolumeChanged() {
                super.onVolumeChanged();
                CastSession castSession = GoogleCastPlayer.this.session;
                // Falls back to 0 when no session is held, so the log line still prints.
                String message = "onVolumeChanged called... volume:" + (castSession == null ? (Object) Integer.valueOf(0) : Double.valueOf(castSession.getVolume()));
                Log.i("GoogleCastPlayer", message);
            }
        };
        this.sessionListeners = new ArrayList<>();
        this.sessionManagerListener = new SessionListener();
        this.castStateListeners = new ArrayList<>();
        this.castStateListener = new CastStateListener() {
            @Override
            public final void onCastStateChanged(int newState) {
                GoogleCastPlayer.notifyCastStateListeners(GoogleCastPlayer.this, newState);
            }
        };
        this.ready = true;
        // Positions, duration, timestamp and state all start at zero.
        this.playbackState = new CastStatusModel(0L, 0L, 0L, 0, null, 31, null);
        this.handler = new Handler(Looper.getMainLooper());
        this.progressListener = new RemoteMediaClient.ProgressListener() {
            @Override
            public final void onProgressUpdated(long progressMs, long durationMs) {
                GoogleCastPlayer.dispatchProgress(GoogleCastPlayer.this, progressMs, durationMs);
            }
        };
        this.endedNotifierLazy = LazyKt.lazy(new EndedNotifierInitializer(this));
        this.mediaCallback = new MediaCallback();
    }

    public final CastContext getCastContext() {
        // The first call runs CastContextInitializer; initialize and disconnect catch any
        // exception raised from here.
        return (CastContext) this.castContextLazy.getValue();
    }

    @Override
    public void addOnCastPlayDestroyListener(CastDestroyListener castDestroyListener) {
        // Replaces any earlier listener; only one destroy listener is kept.
        this.destroyListener = castDestroyListener;
    }

    @Override
    public void addOnCastPlayerStatusListener(CastStatusListener castStatusListener) {
        // Replaces any earlier listener; progress and state changes go to this one listener only.
        this.statusListener = castStatusListener;
    }

    @Override
    public ArrayList<CastTrackModel> getTracks() {
        List<MediaTrack> list;
        // Returns an empty list when there is no session, client, media or track list; otherwise
        // it converts the receiver's current tracks, not those held in castModel.
        ArrayList<CastTrackModel> arrayList = new ArrayList<>();
        CastSession castSession = this.session;
        RemoteMediaClient remoteMediaClient = castSession == null ? null : castSession.getRemoteMediaClient();
        MediaInfo mediaInfo = remoteMediaClient == null ? null : remoteMediaClient.getMediaInfo();
        if (mediaInfo != null && (list = mediaInfo.getMediaTracks()) != null) {
            arrayList.addAll(CastDeviceUtils.toCastTracks(list));
        }
        return arrayList;
    }

    @Override
    public int getPlaybackState() {
        return this.playbackState.getPlaybackState();
    }

    @Override
    public void setTracks(ArrayList<CastTrackModel> tracks, CastPlaybackCallback callback) {
        CastSession castSession = this.session;
        if (castSession != null) {
            RemoteMediaClient castClient = castSession.getRemoteMediaClient();
            MediaInfo mediaInfo = castClient == null ? null : castClient.getMediaInfo();
            List<MediaTrack> mediaTracks = mediaInfo == null ? null : mediaInfo.getMediaTracks();
            // Without a loaded track list there is nothing to match against, so the call ends
            // without touching the receiver.
            if (mediaTracks == null) {
                return;
            }
            ArrayList<Long> trackList = new ArrayList<>();
            // Matches receiver tracks to requested ones by content id, so every receiver track
            // sharing a requested id is activated. For example, requested [A] against receiver
            // tracks 1:A, 2:B, 3:A gives [1, 3], and this set replaces whatever was active.
            for (MediaTrack mediaTrack : mediaTracks) {
                for (CastTrackModel track : tracks) {
                    if (Objects.equals(mediaTrack.getContentId(), track.getContentId())) {
                        trackList.add(Long.valueOf(mediaTrack.getId()));
                    }
                }
            }
            RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
            if (remoteMediaClient != null) {
                remoteMediaClient.setActiveMediaTracks(CollectionsKt.toLongArray(trackList));
            }
        }
    }

    /**
     * Runs after each load and activates only the first track in castModel, using its own trackId
     * rather than a content-id match; with no model or no tracks nothing changes.
     */
    public final void setActiveTrack() {
        long[] trackArray;
        CastModel it = this.castModel;
        if (it != null) {
            ArrayList<CastTrackModel> tracks = it.getTracks();
            if (!tracks.isEmpty()) {
                CastTrackModel castTrack = tracks.get(0);
                trackArray = new long[]{castTrack.getTrackId()};
                CastSession castSession = this.session;
                RemoteMediaClient remoteMediaClient = castSession == null ? null : castSession.getRemoteMediaClient();
                if (remoteMediaClient != null) {
                    remoteMediaClient.setActiveMediaTracks(trackArray);
                }
            }
        }
    }

    @Override
    public void selectTrack(final CastTrackModel castTrackModel, final CastPlaybackCallback callback) {
        CastSession castSession = this.session;
        if (castSession != null) {
            RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
            MediaInfo mediaInfo = remoteMediaClient == null ? null : remoteMediaClient.getMediaInfo();
            List<MediaTrack> mediaTracks = mediaInfo == null ? null : mediaInfo.getMediaTracks();
            if (mediaTracks == null) {
                return;
            }
            ArrayList<Long> trackList = new ArrayList<>();
            for (MediaTrack mediaTrack : mediaTracks) {
                if (Objects.equals(mediaTrack.getContentId(), castTrackModel.getContentId())) {
                    trackList.add(Long.valueOf(mediaTrack.getId()));
                    // Stops at the first match, so at most one id is sent.
                    break;
                }
            }
            CastModel it = this.castModel;
            if (!trackList.isEmpty()) {
                long[] longArray = CollectionsKt.toLongArray(trackList);
                RemoteMediaClient remoteMediaClient2 = castSession.getRemoteMediaClient();
                if (remoteMediaClient2 == null) {
                    return;
                }
                remoteMediaClient2.setActiveMediaTracks(longArray);
                return;
            }
            // No loaded track matches: reload the media from the current position
            if (it != null) {
                // Stores the last known position so that loadMedia starts the new load from it,
                // for example 42000 ms into the item.
                it.setCurrentTime(this.playbackState.getContentPosition());
                this.mediaInfo = CastDeviceUtils.toMediaInfo(it);
                loadMedia(castSession);
            }
        }
    }

    @Override
    public void play(final CastPlaybackCallback callback) {
        CastSession castSession = this.session;
        RemoteMediaClient remoteMediaClient = castSession == null ? null : castSession.getRemoteMediaClient();
        if (remoteMediaClient != null) {
            // The result arrives asynchronously and reaches the callback through handleResult
            // under the tag "resume"; with no session or client the callback is not called.
            PendingResult result = remoteMediaClient.play();
            if (result != null) {
                result.setResultCallback(new ResultCallback() {
                    @Override
                    public final void onResult(Result result2) {
                        GoogleCastPlayer.onResumeResult(GoogleCastPlayer.this, callback, (RemoteMediaClient.MediaChannelResult) result2);
                    }
                });
            }
        }
    }

    @Override
    public void pause(final CastPlaybackCallback callback) {
        CastSession castSession = this.session;
        RemoteMediaClient remoteMediaClient = castSession == null ? null : castSession.getRemoteMediaClient();
        if (remoteMediaClient != null) {
            PendingResult result = remoteMediaClient.pause();
            if (result != null) {
                result.setResultCallback(new ResultCallback() {
                    @Override
                    public final void onResult(Result result2) {
                        GoogleCastPlayer.onPauseResult(GoogleCastPlayer.this, callback, (RemoteMediaClient.MediaChannelResult) result2);
                    }
                });
            }
        }
    }

    @Override
    public void seekTo(long position, final CastPlaybackCallback callback) {
        // Seeks to an absolute position in ms taken as given, with no check against the duration.
        MediaSeekOptions seekOptions = new MediaSeekOptions.Builder().setPosition(position).setResumeState(0).build();
        CastSession castSession = this.session;
        RemoteMediaClient remoteMediaClient = castSession == null ? null : castSession.getRemoteMediaClient();
        if (remoteMediaClient != null) {
            PendingResult result = remoteMediaClient.seek(seekOptions);
            if (result != null) {
                result.setResultCallback(new ResultCallback() {
                    @Override
                    public final void onResult(Result result2) {
                        GoogleCastPlayer.onSeekResult(GoogleCastPlayer.this, callback, (RemoteMediaClient.MediaChannelResult) result2);
                    }
                });
            }
        }
    }

    @Override
    public void fastForward(final CastPlaybackCallback callback) {
        // Skips ahead 10 s from the last stored position, for example 30000 becomes 40000. The
        // base is whatever the last progress update stored, and the target is not clamped to the
        // duration.
        long position = this.playbackState.getContentPosition() + 10000;
        MediaSeekOptions seekOptions = new MediaSeekOptions.Builder().setPosition(position).setResumeState(0).build();
        CastSession castSession = this.session;
        RemoteMediaClient remoteMediaClient = castSession == null ? null : castSession.getRemoteMediaClient();
        if (remoteMediaClient != null) {
            PendingResult result = remoteMediaClient.seek(seekOptions);
            if (result != null) {
                result.setResultCallback(new ResultCallback() {
                    @Override
                    public final void onResult(Result result2) {
                        GoogleCastPlayer.onFastForwardResult(GoogleCastPlayer.this, callback, (RemoteMediaClient.MediaChannelResult) result2);
                    }
                });
            }
        }
    }

    @Override
    public void rewind(final CastPlaybackCallback callback) {
        // Steps back 10 s, for example 25000 becomes 15000; a stored position under 10000 yields a
        // negative target, which is sent as is.
        long position = this.playbackState.getContentPosition() - 10000;
        MediaSeekOptions seekOptions = new MediaSeekOptions.Builder().setPosition(position).setResumeState(0).build();
        CastSession castSession = this.session;
        RemoteMediaClient remoteMediaClient = castSession == null ? null : castSession.getRemoteMediaClient();
        if (remoteMediaClient != null) {
            PendingResult result = remoteMediaClient.seek(seekOptions);
            if (result != null) {
                result.setResultCallback(new ResultCallback() {
                    @Override
                    public final void onResult(Result result2) {
                        GoogleCastPlayer.onRewindResult(GoogleCastPlayer.this, callback, (RemoteMediaClient.MediaChannelResult) result2);
                    }
                });
            }
        }
    }

    @Override
    public void volumeUp(CastPlaybackCallback callback) {
        CastSession castSession = this.session;
        // Raises the volume by 0.1 and clamps it to [0, 1], so 0.95 gives 1.0. With no session the
        // value is computed from 0 but never applied.
        double volume = Math.min(1.0d, Math.max(0.0d, (castSession == null ? 0.0d : castSession.getVolume()) + 0.1d));
        CastSession currentSession = this.session;
        if (currentSession != null) {
            try {
                currentSession.setVolume(volume);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reports success whether or not a session existed or setVolume threw, since the outcome
        // is not checked.
        if (callback != null) {
            callback.onSuccess("SUCCESS", null);
        }
    }

    @Override
    public void volumeDown(CastPlaybackCallback callback) {
        CastSession castSession = this.session;
        // Lowers the volume by 0.1 with a floor of 0, so 0.05 gives 0.0.
        double volume = Math.max(0.0d, (castSession == null ? 0.0d : castSession.getVolume()) - 0.1d);
        CastSession currentSession = this.session;
        if (currentSession != null) {
            try {
                currentSession.setVolume(volume);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.onSuccess("SUCCESS", null);
        }
    }

    @Override
    public MediaRouter.RouteInfo getRouteInfo() {
        return this.routeInfo;
    }

    @Override
    public CastModel getCastModel() {
        CastModel castModel = this.castModel;
        // With no model a new empty CastModel is returned on each call, so changes made to it are
        // not kept by the player.
        return castModel == null ? new CastModel(null, null, null, null, null, 0L, 0L, null, null, null, 1023, null) : castModel;
    }

    @Override
    public void connect(MediaRouter.RouteInfo routeInfo, CastModel castModel, CastPlaybackCallback callback) {
        this.routeInfo = routeInfo;
        this.castModel = castModel;
        this.playCallback = callback;
        this.mediaInfo = CastDeviceUtils.toMediaInfo(castModel);
        CastSession castSession = this.session;
        if (castSession != null) {
            loadMedia(castSession);
        } else {
            // Loaded once a session starts
            this.pendingLoad = true;
        }
    }

    public final void loadMedia(final CastSession castSession) {
        if (this.mediaInfo != null) {
            this.pendingLoad = false;
            // Zeroes the local status first, so position and duration from the previous item are
            // neither reported nor read by isPositionAtEnd.
            resetPlaybackState();
            MediaLoadRequestData.Builder builder = new MediaLoadRequestData.Builder().setMediaInfo(this.mediaInfo).setAutoplay(Boolean.TRUE);
            CastModel model = this.castModel;
            // Starts at castModel's currentTime, or at 0 with no model, and autoplay starts
            // playback once the media is loaded.
            final MediaLoadRequestData mediaLoadRequestData = builder.setCurrentTime(model == null ? 0L : model.getCurrentTime()).build();
            // Posts the load 200 ms later on the main thread; the request and session are captured
            // now and used as they are when the post runs.
            this.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    GoogleCastPlayer.loadOnSession(castSession, mediaLoadRequestData, GoogleCastPlayer.this);
                }
            }, 200L);
        }
    }

    @Override
    public void togglePlayback() {
        CastSession castSession = this.session;
        RemoteMediaClient remoteMediaClient = castSession == null ? null : castSession.getRemoteMediaClient();
        if (remoteMediaClient != null) {
            // Sent without a result callback, so callers learn of the change only through status
            // updates.
            remoteMediaClient.togglePlayback();
        }
    }

    @Override
    public boolean isPlayingOrBuffering() {
        // True for own states 1, 2 and 3; with the mapping in toPlaybackState these come from
        // receiver states 2, 3, 4 and 5.
        int isBuffering = this.playbackState.getPlaybackState();
        return isPlaying() || isBuffering == 2;
    }

    @Override
    public boolean isPlaying() {
        int isPlaying = this.playbackState.getPlaybackState();
        // Own states 1 and 3, which toPlaybackState produces from receiver states 2, 4 and 5.
        return isPlaying == 3 || isPlaying == 1;
    }

    public final void onProgress(long position, long duration) {
        // Progress is stored only in own states 1 and 2, so updates that arrive in any other state
        // are dropped.
        if (this.playbackState.getPlaybackState() == 1 || this.playbackState.getPlaybackState() == 2) {
            this.playbackState.setContentPosition(position);
            this.playbackState.setContentDuration(duration);
            this.playbackState.setTimestamp(System.currentTimeMillis());
            // At the exact end, where position equals duration, the update is stored but not
            // reported, which leaves the end to onStatusUpdated.
            if (!isPositionAtEnd()) {
                CastStatusListener castStatusListener = this.statusListener;
                if (castStatusListener == null) {
                    return;
                }
                castStatusListener.onSuccess(this.playbackState);
            }
        }
    }

    @Override
    public void initialize() {
        try {
            // Calls disconnect first so a repeated initialize does not register the same listeners
            // twice.
            disconnect();
            getCastContext().addCastStateListener(this.castStateListener);
            getCastContext().getSessionManager().addSessionManagerListener(this.sessionManagerListener, CastSession.class);
            if (this.session == null) {
                // Adopts a session already running before this player registered; a session the
                // player already holds is kept.
                this.session = getCastContext().getSessionManager().getCurrentCastSession();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disconnect() {
        try {
            // Removes the listeners only; session, model and status stay as they are.
            getCastContext().removeCastStateListener(this.castStateListener);
            getCastContext().getSessionManager().removeSessionManagerListener(this.sessionManagerListener, CastSession.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isReady() {
        return this.ready;
    }

    @Override
    public long getCurrentPosition() {
        return this.playbackState.getContentPosition();
    }

    @Override
    public long getCurrentDuration() {
        return this.playbackState.getContentDuration();
    }

    public final EndedNotifier getEndedNotifier() {
        return (EndedNotifier) this.endedNotifierLazy.getValue();
    }

    public final void notifyPlaybackEnded() {
        // Own state 9 is set here and reported straight away; the next onStatusUpdated overwrites
        // it with the state mapped from the receiver.
        this.playbackState.setPlaybackState(9);
        CastStatusListener castStatusListener = this.statusListener;
        if (castStatusListener != null) {
            castStatusListener.onChangePlaybackState(this.playbackState.getPlaybackState());
        }
    }

    // Maps a RemoteMediaClient player state to this player's playback state
    public final int toPlaybackState(int playerState) {
        // For example, receiver state 2 gives 1, 3 gives 2, 4 and 5 both give 3, 1 gives 4, and
        // any unlisted value falls back to 0.
        switch (playerState) {
            case 0:
                return 0;
            case 1:
                return 4;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
            case 5:
                return 3;
            default:
                return 0;
        }
    }

    public final boolean isPositionAtEnd() {
        // True only when both values are positive and equal. For example, 60000 of 60000 gives
        // true, while 0 of 0 gives false, so a freshly reset status never counts as ended.
        return ((this.playbackState.getContentPosition() > 0L ? 1 : (this.playbackState.getContentPosition() == 0L ? 0 : -1)) > 0) && ((this.playbackState.getContentDuration() > 0L ? 1 : (this.playbackState.getContentDuration() == 0L ? 0 : -1)) > 0) && this.playbackState.getContentPosition() == this.playbackState.getContentDuration();
    }

    public final void resetPlaybackState() {
        // Clears fields in place rather than replacing the object, so the same instance already
        // handed to the status listener sees the reset.
        this.playbackState.setContentDuration(0L);
        this.playbackState.setContentPosition(0L);
        this.playbackState.setPlaybackState(0);
        this.playbackState.setTimestamp(0L);
    }

    /**
     * Turns a channel result into exactly one callback call; the tag string selects the extra
     * success case and the error message.
     */
    public final void handleResult(Result result, CastPlaybackCallback callback, String string) {
        int statusCode = result.getStatus().getStatusCode();
        // Status codes reported to the caller as success
        if (statusCode == 0 || statusCode == 2103 || (Objects.equals(string, "stop") && statusCode == 2002)) {
            if (callback != null) {
                callback.onSuccess("SUCCESS", null);
            }
        } else {
            // Stays empty unless the load request failed with code 2100, in which case a localized
            // message from resources is used.
            String error = "";
            if (Objects.equals(string, "playMedia") && statusCode == 2100) {
                error = this.context.getResources().getString(com.dravovio.tv.R.string.tv_cast_google_cast_play_error);
            }
            Bundle bundle = new Bundle();
            // The numeric status code is also passed to the callback as a string under
            // "EXCEPTION".
            bundle.putString("EXCEPTION", String.valueOf(statusCode));
            if (callback != null) {
                callback.onError(error, statusCode, bundle);
            }
        }
    }

    /**
     * Forwards every session event to sessionListeners; on start and end it also keeps the stored
     * session, the receiver listeners and the model in step.
     */
    public final class SessionListener implements SessionManagerListener<CastSession> {

        @Override
        public void onSessionStarting(CastSession session) {
            for (SessionManagerListener sessionManagerListener : GoogleCastPlayer.this.sessionListeners) {
                sessionManagerListener.onSessionStarting(session);
            }
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            // Stored before the pending load, so loadMedia and later commands use the new session.
            GoogleCastPlayer.this.session = session;
            if (GoogleCastPlayer.this.pendingLoad) {
                GoogleCastPlayer.this.loadMedia(session);
            }
            for (SessionManagerListener sessionManagerListener : GoogleCastPlayer.this.sessionListeners) {
                sessionManagerListener.onSessionStarted(session, sessionId);
            }
            RemoteMediaClient remoteMediaClient = session.getRemoteMediaClient();
            if (remoteMediaClient != null) {
                // mediaCallback registered here drives onStatusUpdated, through which receiver
                // state changes reach the status listener.
                remoteMediaClient.registerCallback(GoogleCastPlayer.this.mediaCallback);
            }
            session.addCastListener(GoogleCastPlayer.this.volumeListener);
        }

        @Override
        public void onSessionStartFailed(CastSession session, int code) {
            for (SessionManagerListener sessionManagerListener : GoogleCastPlayer.this.sessionListeners) {
                sessionManagerListener.onSessionStartFailed(session, code);
            }
        }

        @Override
        public void onSessionEnding(CastSession session) {
            for (SessionManagerListener sessionManagerListener : GoogleCastPlayer.this.sessionListeners) {
                sessionManagerListener.onSessionEnding(session);
            }
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            // Detaches the progress listener and mediaCallback from the stored session, which may
            // differ from the one that ended; the volume listener is removed from the ended one.
            CastSession currentSession = GoogleCastPlayer.this.session;
            RemoteMediaClient remoteMediaClient3 = currentSession == null ? null : currentSession.getRemoteMediaClient();
            if (remoteMediaClient3 != null) {
                remoteMediaClient3.removeProgressListener(GoogleCastPlayer.this.progressListener);
            }
            CastSession castSession = GoogleCastPlayer.this.session;
            RemoteMediaClient remoteMediaClient4 = castSession == null ? null : castSession.getRemoteMediaClient();
            if (remoteMediaClient4 != null) {
                remoteMediaClient4.unregisterCallback(GoogleCastPlayer.this.mediaCallback);
            }
            session.removeCastListener(GoogleCastPlayer.this.volumeListener);
            // Clears the stored session only when it is the one that ended, so an end event for an
            // older session leaves a newer one in place.
            if (Objects.equals(session, GoogleCastPlayer.this.session)) {
                GoogleCastPlayer.this.session = null;
            }
            // Model and status are cleared before forwarding, so forwarded listeners see an empty
            // player.
            GoogleCastPlayer.this.castModel = null;
            GoogleCastPlayer.this.resetPlaybackState();
            for (SessionManagerListener sessionManagerListener : GoogleCastPlayer.this.sessionListeners) {
                sessionManagerListener.onSessionEnded(session, error);
            }
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
            for (SessionManagerListener sessionManagerListener : GoogleCastPlayer.this.sessionListeners) {
                sessionManagerListener.onSessionResuming(session, sessionId);
            }
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            for (SessionManagerListener sessionManagerListener : GoogleCastPlayer.this.sessionListeners) {
                sessionManagerListener.onSessionResumed(session, wasSuspended);
            }
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
            for (SessionManagerListener sessionManagerListener : GoogleCastPlayer.this.sessionListeners) {
                sessionManagerListener.onSessionResumeFailed(session, error);
            }
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            for (SessionManagerListener sessionManagerListener : GoogleCastPlayer.this.sessionListeners) {
                sessionManagerListener.onSessionSuspended(session, reason);
            }
        }
    }

    /**
     * Handles receiver events: a media error schedules the end notice, and a status update
     * rewrites playbackState and notifies the status and destroy listeners.
     */
    public final class MediaCallback extends RemoteMediaClient.Callback {

        @Override
        public void onMediaError(MediaError mediaError) {
            super.onMediaError(mediaError);
            String message = "onMediaError called... mediaError:" + mediaError;
            Log.i("GoogleCastPlayer", message);
            GoogleCastPlayer.this.castModel = null;
            GoogleCastPlayer.this.resetPlaybackState();
            // Removing any pending post first collapses several errors within 200 ms into one end
            // notice.
            GoogleCastPlayer.this.handler.removeCallbacks(GoogleCastPlayer.this.getEndedNotifier());
            GoogleCastPlayer.this.handler.postDelayed(GoogleCastPlayer.this.getEndedNotifier(), 200);
        }

        @Override
        public void onStatusUpdated() {
            MediaMetadata metadata;
            int playbackState;
            // Own state before this update, compared at the end to decide whether anything is
            // reported.
            int statusNumber = GoogleCastPlayer.this.playbackState.getPlaybackState();
            CastSession castSession = GoogleCastPlayer.this.session;
            RemoteMediaClient remoteMediaClient = castSession == null ? null : castSession.getRemoteMediaClient();
            int playerState = GoogleCastPlayer.this.toPlaybackState(remoteMediaClient == null ? 0 : remoteMediaClient.getPlayerState());
            // A position exactly at the duration forces own state 4 whatever the receiver reports,
            // for example at 60000 of 60000.
            if (GoogleCastPlayer.this.isPositionAtEnd()) {
                playbackState = 4;
            } else {
                playbackState = playerState;
            }
            if (playbackState != 9) {
                GoogleCastPlayer.this.playbackState.setPlaybackState(playbackState);
            }
            String title = "";
            if (playbackState == 7) {
                GoogleCastPlayer.this.castModel = null;
                GoogleCastPlayer.this.resetPlaybackState();
                GoogleCastPlayer.this.ready = true;
                CastDestroyListener castDestroyListener = GoogleCastPlayer.this.destroyListener;
                if (castDestroyListener != null) {
                    castDestroyListener.onPlayDestroyed();
                }
            }
            // Listeners hear only changes, so two updates in a row that both map to state 1
            // produce a single report.
            if (statusNumber != GoogleCastPlayer.this.playbackState.getPlaybackState()) {
                CastModel it = GoogleCastPlayer.this.castModel;
                if (it != null) {
                    CastSession castSession2 = GoogleCastPlayer.this.session;
                    RemoteMediaClient remoteMediaClient2 = castSession2 == null ? null : castSession2.getRemoteMediaClient();
                    MediaInfo mediaInfo = remoteMediaClient2 == null ? null : remoteMediaClient2.getMediaInfo();
                    if (mediaInfo != null && (metadata = mediaInfo.getMetadata()) != null) {
                        // Title from the standard Cast metadata key, or an empty string when it is
                        // absent; it is written into castModel on every state change.
                        String metadataTitle = metadata.getString("com.google.android.gms.cast.metadata.TITLE");
                        if (metadataTitle != null) {
                            title = metadataTitle;
                        }
                    }
                    it.setTitle(title);
                }
                // Entering state 4 is reported only when coming from state 1, and the model is
                // cleared then; from any other state the new value is stored without a report.
                if (GoogleCastPlayer.this.playbackState.getPlaybackState() == 4) {
                    if (statusNumber == 1) {
                        GoogleCastPlayer.this.castModel = null;
                        CastStatusListener castStatusListener = GoogleCastPlayer.this.statusListener;
                        if (castStatusListener == null) {
                            return;
                        }
                        castStatusListener.onChangePlaybackState(GoogleCastPlayer.this.playbackState.getPlaybackState());
                        return;
                    }
                    return;
                }
                CastStatusListener castStatusListener2 = GoogleCastPlayer.this.statusListener;
                if (castStatusListener2 == null) {
                    return;
                }
                castStatusListener2.onChangePlaybackState(GoogleCastPlayer.this.playbackState.getPlaybackState());
            }
        }
    }

    /**
     * Posted by onMediaError; it marks playback as ended and reports that state.
     */
    public final class EndedNotifier implements Runnable {

        @Override
        public void run() {
            GoogleCastPlayer.this.notifyPlaybackEnded();
        }
    }

    /**
     * Lazy initializer for the CastContext; besides fetching the shared instance it registers a
     * state listener bound to this player.
     */
    public static final class CastContextInitializer extends Lambda<CastContext> implements Function0<CastContext> {
        final GoogleCastPlayer player;

        CastContextInitializer(GoogleCastPlayer player) {
            super(0);
            this.player = player;
        }

        @Override
        public final CastContext invoke() {
            CastContext sharedInstance = CastContext.getSharedInstance(this.player.context);
            final GoogleCastPlayer castPlayer = this.player;
            sharedInstance.addCastStateListener(new CastStateListener() {
                @Override
                public final void onCastStateChanged(int newState) {
                    CastContextInitializer.handleCastState(castPlayer, newState);
                }
            });
            return sharedInstance;
        }

        /**
         * Acts on two cast states. State 4 sets pendingDestroy; state 2 with media set clears the
         * model and status, sets state 4 and ready, and fires destroyListener only if 4 came
         * first. For example, 4 then 2 fires once, while 2 alone does not fire.
         */
        public static final void handleCastState(GoogleCastPlayer googleCastPlayer, int newState) {
            Log.i("GoogleCastPlayer", "addCastStateListener called... newState:" + newState);
            switch (newState) {
                case 0:
                case 1:
                default:
                    return;
                case 2:
                    // Without mediaInfo, state 2 changes nothing.
                    if (googleCastPlayer.mediaInfo != null) {
                        googleCastPlayer.castModel = null;
                        googleCastPlayer.resetPlaybackState();
                        googleCastPlayer.playbackState.setPlaybackState(4);
                        googleCastPlayer.ready = true;
                        if (googleCastPlayer.pendingDestroy) {
                            CastDestroyListener castDestroyListener = googleCastPlayer.destroyListener;
                            if (castDestroyListener != null) {
                                castDestroyListener.onPlayDestroyed();
                            }
                            googleCastPlayer.pendingDestroy = false;
                            return;
                        }
                        return;
                    }
                    return;
                case 3:
                    return;
                case 4:
                    googleCastPlayer.pendingDestroy = true;
                    return;
            }
        }
    }

    /**
     * Lazily builds the single EndedNotifier shared by every post and removal.
     */
    public static final class EndedNotifierInitializer extends Lambda<EndedNotifier> implements Function0<EndedNotifier> {
        final GoogleCastPlayer player;

        EndedNotifierInitializer(GoogleCastPlayer player) {
            super(0);
            this.player = player;
        }

        @Override
        public final EndedNotifier invoke() {
            return this.player.new EndedNotifier();
        }
    }

    /**
     * Holds no state.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Forwards a cast-state change to each listener in castStateListeners, in order.
     */
    public static final void notifyCastStateListeners(GoogleCastPlayer player, int newState) {
        for (CastStateListener listener : player.castStateListeners) {
            listener.onCastStateChanged(newState);
        }
    }

    /**
     * Bridges the progress listener to onProgress.
     */
    public static final void dispatchProgress(GoogleCastPlayer player, long progress, long total) {
        player.onProgress(progress, total);
    }

    /**
     * Each of these result bridges passes its own tag to handleResult; the tags only matter for
     * the success and error rules there.
     */
    public static final void onResumeResult(GoogleCastPlayer player, CastPlaybackCallback callback, RemoteMediaClient.MediaChannelResult castResult) {
        player.handleResult(castResult, callback, "resume");
    }

    public static final void onPauseResult(GoogleCastPlayer player, CastPlaybackCallback callback, RemoteMediaClient.MediaChannelResult castResult) {
        player.handleResult(castResult, callback, "pause");
    }

    public static final void onSeekResult(GoogleCastPlayer player, CastPlaybackCallback callback, RemoteMediaClient.MediaChannelResult castResult) {
        player.handleResult(castResult, callback, "seek");
    }

    public static final void onFastForwardResult(GoogleCastPlayer player, CastPlaybackCallback callback, RemoteMediaClient.MediaChannelResult castResult) {
        player.handleResult(castResult, callback, "fastForward");
    }

    public static final void onRewindResult(GoogleCastPlayer player, CastPlaybackCallback callback, RemoteMediaClient.MediaChannelResult castResult) {
        player.handleResult(castResult, callback, "rewind");
    }

    /**
     * Runs on the main thread from loadMedia's delayed post; a session without a client drops the
     * load, and playCallback is then not called.
     */
    public static final void loadOnSession(final CastSession session, MediaLoadRequestData mediaLoadRequestData, final GoogleCastPlayer player) {
        RemoteMediaClient remoteMediaClient = session.getRemoteMediaClient();
        if (remoteMediaClient != null) {
            PendingResult result = remoteMediaClient.load(mediaLoadRequestData);
            if (result != null) {
                result.setResultCallback(new ResultCallback() {
                    @Override
                    public final void onResult(Result result2) {
                        GoogleCastPlayer.onLoadResult(player, session, (RemoteMediaClient.MediaChannelResult) result2);
                    }
                });
            }
        }
    }

    public static final void onLoadResult(GoogleCastPlayer player, CastSession castSession, RemoteMediaClient.MediaChannelResult castResult) {
        // Marks the player not ready once any load result arrives, success or failure.
        player.ready = false;
        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient != null) {
            // Removes before adding, so repeated loads leave a single progress listener reporting
            // every 1000 ms.
            remoteMediaClient.removeProgressListener(player.progressListener);
        }
        RemoteMediaClient remoteMediaClient2 = castSession.getRemoteMediaClient();
        if (remoteMediaClient2 != null) {
            remoteMediaClient2.addProgressListener(player.progressListener, 1000);
        }
        // Reports the load to the callback stored by connect, then applies castModel's first
        // track.
        player.handleResult(castResult, player.playCallback, "playMedia");
        player.setActiveTrack();
    }
}
