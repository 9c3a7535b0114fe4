/*
 * Drives media playback on a remote route through the androidx RemotePlaybackClient. connect
 * creates the client and starts a session, the session result calls playMedia, and the play result
 * records the item id and, if needed, schedules a seek to the saved start position. Remote status
 * updates flow through statusCallback into handleItemStatus, which merges them into the shared
 * playbackInfo, reports to the status listener and, on states 7 or 8, drops the model and fires
 * the destroy listener. While the duration is still 0, each update schedules the ticker to poll
 * status and metadata again. Results of actions reach the caller on the main thread through the
 * SessionCallback and ItemCallback runnables.
 */
package com.dravovio.tv.player;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.mediarouter.media.MediaItemStatus;
import androidx.mediarouter.media.MediaRouter;
import androidx.mediarouter.media.MediaSessionStatus;
import androidx.mediarouter.media.RemotePlaybackClient;

import app.cast.listener.CastDestroyListener;
import app.cast.listener.CastPlaybackCallback;
import app.cast.listener.CastStatusListener;

import com.dravovio.tv.R;

import java.util.ArrayList;

import app.cast.model.CastModel;
import app.cast.model.CastStatusModel;
import app.cast.model.CastTrackModel;

import app.cast.api.CastPlayer;

import kotlin.text.StringsKt;

import app.cast.util.CastDeviceUtils;

public final class FireStickCastPlayer implements CastPlayer {

    public static final Companion Companion = new Companion();

    /**
     * Used to build the client in connect and to load the play-error string in ItemCallback.
     */
    public final Context context;
    /**
     * Main-looper handler. The ticker, the delayed start seek and the callback runnables are all
     * posted here, so they run on the main thread.
     */
    public final Handler handler;

    /**
     * Created in connect and null before that, so the action methods check it for null before
     * using it.
     */
    public RemotePlaybackClient client;
    public MediaRouter.RouteInfo routeInfo;
    /**
     * Id of the remote item from the last play result. It is empty before that and is cleared
     * before each play request. seekTo and fetchStatus send it to the device.
     */
    public String itemId;
    /**
     * Media being cast. It is null before connect and after state 7 or 8, and in those cases
     * playMedia and setTracks return without doing anything.
     */
    public CastModel castModel;

    /**
     * Duration set by fetchStatus or by the duration callback, where 0 means unknown.
     * handleItemStatus always copies this value over the duration in each status update.
     */
    public long duration;
    /**
     * Mutable status object that the getters read and that is passed to the status listener.
     * resetPlaybackInfo clears it in place.
     */
    public CastStatusModel playbackInfo;
    public CastStatusListener statusListener;
    public CastDestroyListener destroyListener;

    public String title;
    /**
     * Starts true, becomes false when a play result arrives, and becomes true again after a stop
     * or state 7 or 8. isReady returns this value.
     */
    public boolean isFinished;
    /**
     * Last state passed to onChangePlaybackState. It starts at -1, so the first status update
     * normally counts as a change.
     */
    public int lastState;

    /**
     * Resume point read from the model in connect. When it is positive, handleItemId seeks to it
     * 500 ms after the item id arrives.
     */
    public long startPosition;

    public final PlaybackTicker ticker;

    public FireStickCastPlayer(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        itemId = "";
        playbackInfo = new CastStatusModel();
        title = "";
        isFinished = true;
        lastState = -1;
        ticker = new PlaybackTicker();
    }

    @Override
    public void stop() {
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void release() {
    }

    /**
     * One-shot refresh posted by handleItemStatus. It asks for the item status, which fills in the
     * duration, and for the media info, which fills in the title.
     */
    public final class PlaybackTicker implements Runnable {
        public PlaybackTicker() {
        }

        @Override
        public void run() {
            FireStickCastPlayer.pollStatus(FireStickCastPlayer.this);
            FireStickCastPlayer.refreshMediaInfo(FireStickCastPlayer.this);
        }
    }

    /**
     * Sends a custom GET_MEDIA_INFO session message. The reply's item-metadata bundle supplies the
     * title, which is stored on the player and on the current model. A reply with no metadata
     * bundle leaves both unchanged, and a missing title is stored as an empty string.
     */
    public final void requestMediaInfo() {
        Bundle bundle = new Bundle();
        bundle.putString("SEND_MESSAGE", "GET_MEDIA_INFO");

        RemotePlaybackClient playbackClient = this.client;
        if (playbackClient != null) {
            // The listener is null, so the base class reports to no caller and only the title
            // update below has an effect.
            playbackClient.sendMessage(bundle, new SessionCallback(
                    (CastPlaybackCallback)null, "getMediaInfo") {
                @Override
                public void onResult(Bundle data, String sessionId, MediaSessionStatus sessionStatus) {
                    super.onResult(data, sessionId, sessionStatus);

                    Bundle bundle = data.getBundle("android.media.intent.extra.ITEM_METADATA");
                    if (bundle != null) {
                        String newTitle = bundle.getString("android.media.metadata.TITLE", "");
                        FireStickCastPlayer.setMediaTitle(FireStickCastPlayer.this, newTitle);
                        CastModel model = FireStickCastPlayer.castModelOf(FireStickCastPlayer.this);
                        if (model != null) {
                            model.setTitle(newTitle);
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks for the current item's status only while a session exists, and stores the content
     * duration from the reply for handleItemStatus to use.
     */
    public final void fetchStatus() {
        if (hasSession()) {
            RemotePlaybackClient playbackClient = this.client;
            if (playbackClient != null) {
                playbackClient.getStatus(itemId, (Bundle)null, new RemotePlaybackClient.ItemActionCallback() {
                    @Override
                    public void onResult(Bundle data, String sessionId, MediaSessionStatus sessionStatus, String itemId, MediaItemStatus itemStatus) {
                        super.onResult(data, sessionId, sessionStatus, itemId, itemStatus);
                        FireStickCastPlayer.setDuration(FireStickCastPlayer.this, itemStatus.getContentDuration());
                    }
                });
            }
        }
    }

    /**
     * Merges one remote status update into playbackInfo, then notifies the listeners and, while
     * the duration is unknown, schedules another poll.
     */
    public final void handleItemStatus(MediaItemStatus itemStatus) {
        int state = itemStatus.getPlaybackState();
        // Timestamp, position and duration are copied only when the remote state is 1 or 2. For
        // other states the previous values stay.
        if (state == 1 || state == 2) {
            playbackInfo.setTimestamp(itemStatus.getTimestamp());
            playbackInfo.setContentPosition(itemStatus.getContentPosition());
            playbackInfo.setContentDuration(itemStatus.getContentDuration());
        }

        // The stored duration replaces whatever the device reported. For example, a reported 60000
        // becomes 0 until fetchStatus stores a value, and while it is 0 isAtEnd stays false.
        playbackInfo.setContentDuration(duration);

        // When the position equals the duration, the state is forced to 4 whatever the device
        // sent. For example, position 90000 with duration 90000 gives state 4.
        boolean atEnd = isAtEnd();
        state = atEnd ? 4 : state;
        playbackInfo.setPlaybackState(state);

        state = playbackInfo.getPlaybackState();

        // Duration not known yet: query status and metadata again shortly.
        if (duration == 0L) {
            // Removing before posting keeps at most one ticker pending, so a burst of updates
            // doesn't queue several polls.
            handler.removeCallbacks(ticker);
            handler.postDelayed(ticker, 800L);
        }

        // Progress is not reported in state 4; only the state change below reaches the listener.
        if (state != 4) {
            CastStatusListener listener = this.statusListener;
            if (listener != null) {
                listener.onSuccess(playbackInfo);
            }
        }

        // Reports a state only when it differs from the last one seen, so repeated updates in the
        // same state produce a single callback.
        if (lastState != state) {
            CastStatusListener listener = this.statusListener;
            if (listener != null) {
                listener.onChangePlaybackState(state);
            }
        }

        lastState = state;
        // States 7 and 8 end playback locally. Dropping the model makes later playMedia and
        // setTracks calls do nothing, and isReady returns true again.
        if (state == 7 || state == 8) {
            castModel = null;
            resetPlaybackInfo();
            isFinished = true;
            CastDestroyListener listener = this.destroyListener;
            if (listener != null) {
                listener.onPlayDestroyed();
            }
        }

    }

    /**
     * Records the item id from the play result. The seek lambda reads startPosition when it runs,
     * 500 ms later, not when it is posted.
     */
    public final void handleItemId(String newItemId) {
        itemId = newItemId;
        // Jump to the requested start position once the item is known.
        if (startPosition > 0L) {
            handler.postDelayed(() -> { seekTo(startPosition, null); }, 500L);
        }
    }

    /**
     * True only when position and duration are both positive and equal. For example, 0 of 0 before
     * the duration is known is not the end.
     */
    public final boolean isAtEnd() {
        return playbackInfo.getContentPosition() > 0L
                && playbackInfo.getContentDuration() > 0L
                && playbackInfo.getContentPosition() == playbackInfo.getContentDuration();
    }

    /**
     * A null client, a null session id and a blank session id all count as no session.
     */
    public final boolean hasSession() {
        RemotePlaybackClient playbackClient = this.client;
        String sessionId = playbackClient != null ? playbackClient.getSessionId() : null;
        if (sessionId == null) {
            sessionId = "";
        }
        return !StringsKt.isBlank(sessionId);
    }

    /**
     * Plays the current model from position 0 on the remote route. The item id, duration, title
     * and playbackInfo are cleared first, so values from the previous item don't carry over. The
     * saved start position is applied later, by handleItemId.
     */
    public final void playMedia(CastPlaybackCallback listener) {
        CastModel model = castModel;
        if (model == null) {
            return;
        }

        itemId = "";
        duration = 0L;
        title = "";
        resetPlaybackInfo();

        Bundle bundle = CastDeviceUtils.toBundle(model);
        RemotePlaybackClient playbackClient = client;
        if (playbackClient != null) {
            playbackClient.play(
                    Uri.parse(model.getMediaUrl()),
                    model.getMimeType(),
                    bundle,
                    0L,
                    null,
                    new ItemCallback(listener, "playMedia") {
                        // Shadows the player's itemId and holds the id from onResult until run
                        // fires 500 ms later on the handler.
                        private String itemId = "";

                        @Override
                        public void onResult(Bundle data, String sessionId, MediaSessionStatus sessionStatus, String newItemId, MediaItemStatus itemStatus) {
                            // The id is saved before super.onResult queues run, so run finds it in
                            // place.
                            itemId = newItemId;
                            setFinished(FireStickCastPlayer.this, false);
                            super.onResult(data, sessionId, sessionStatus, newItemId, itemStatus);
                        }

                        @Override
                        public void run() {
                            // The caller hears about success first. Then the id goes to
                            // handleItemId, which stores it and may schedule the start seek.
                            super.run();
                            FireStickCastPlayer.notifyItemId(FireStickCastPlayer.this, itemId);
                        }
                    });
        }
    }

    /**
     * Zeroes the shared status object in place. The same instance is kept, so anyone holding it
     * sees the reset values.
     */
    public final void resetPlaybackInfo() {
        playbackInfo.setContentDuration(0L);
        playbackInfo.setContentPosition(0L);
        playbackInfo.setPlaybackState(0);
        playbackInfo.setTimestamp(0L);
    }

    @Override
    public ArrayList<CastTrackModel> getTracks() {
        // No tracks are read from the device, so this is always an empty list.
        return new ArrayList<>();
    }

    @Override
    public int getPlaybackState() {
        return playbackInfo.getPlaybackState();
    }

    @Override
    public void selectTrack(CastTrackModel track, CastPlaybackCallback listener) {
        // Wraps the one track in a list, so choosing it replaces the model's whole track list
        // through setTracks.
        ArrayList<CastTrackModel> tracks = new ArrayList<>();
        tracks.add(track);
        setTracks(tracks, listener);
    }

    /**
     * Applies tracks by playing the whole item again, since the tracks travel in the play bundle
     * built from the model. Without a session or a model it returns without calling the listener.
     * Unlike playMedia, it keeps the duration, title and playbackInfo and schedules no start seek;
     * the new item id is stored on success.
     */
    @Override
    public void setTracks(ArrayList<CastTrackModel> tracks, CastPlaybackCallback listener) {
        if (!hasSession()) {
            return;
        }

        CastModel model = castModel;
        if (model == null) {
            return;
        }

        model.setTracks(tracks);
        itemId = "";
        Bundle bundle = CastDeviceUtils.toBundle(model);
        RemotePlaybackClient playbackClient = client;
        if (playbackClient != null) {
            playbackClient.play(
                    Uri.parse(model.getMediaUrl()),
                    model.getMimeType(),
                    bundle,
                    0L,
                    null,
                    new ItemCallback(listener, "updateTracks") {
                        @Override
                        public void onResult(Bundle data, String sessionId, MediaSessionStatus sessionStatus, String newItemId, MediaItemStatus itemStatus) {
                            super.onResult(data, sessionId, sessionStatus, newItemId, itemStatus);
                            setItemId(FireStickCastPlayer.this, newItemId);
                        }
                    });
        }
    }

    @Override
    public boolean isReady() {
        return isFinished;
    }

    @Override
    public MediaRouter.RouteInfo getRouteInfo() {
        return routeInfo;
    }

    /**
     * Acts only in states 1, 2 or 3. It sends a custom REWIND message carrying -10000 as its
     * offset; in other states nothing is sent and the listener is not called.
     */
    @Override
    public void rewind(CastPlaybackCallback listener) {
        if (isPlayingOrBuffering()) {
            Bundle bundle = new Bundle();
            bundle.putString("SEND_MESSAGE", "REWIND");
            bundle.putInt("REWIND", -10000);
            RemotePlaybackClient playbackClient = this.client;
            if (playbackClient != null) {
                playbackClient.sendMessage(bundle, new SessionCallback(listener, "rewind"));
            }
        }
    }

    @Override
    public long getCurrentDuration() {
        return playbackInfo.getContentDuration();
    }

    @Override
    public long getCurrentPosition() {
        return playbackInfo.getContentPosition();
    }

    @Override
    public void stepForward(CastPlaybackCallback listener)  {
        // Not supported on this route. The listener, if there is one, gets NOT_SUPPORT with code
        // -1.
        if (listener != null) {
            listener.onError("NOT_SUPPORT", -1, null);
        }
    }

    @Override
    public void pause(CastPlaybackCallback listener) {
        if (hasSession()) {
            RemotePlaybackClient playbackClient = this.client;
            if (playbackClient != null) {
                playbackClient.pause(null, new SessionCallback(listener, "pause"));
            }
        }
    }

    @Override
    public boolean isPlaying() {
        int state = playbackInfo.getPlaybackState();
        // Only states 3 and 1 count as playing.
        return state == 3 || state == 1;
    }

    @Override
    public CastModel getCastModel() {
        CastModel cast = castModel;
        // Returns an empty model instead of null when none is set.
        return cast != null ? cast : new CastModel();
    }

    @Override
    public void togglePlayback()  {
        int state = playbackInfo.getPlaybackState();
        // States 1 and 3 pause. Any other state, including 0 and 4, sends a resume.
        if (state == 1 || state == 3) {
            pause(null);
        } else {
            play(null);
        }
    }

    @Override
    public boolean isPlayingOrBuffering() {
        int state = playbackInfo.getPlaybackState();
        // Adds state 2 to the two playing states.
        return isPlaying() || state == 2;
    }

    @Override
    public void play(CastPlaybackCallback listener) {
        // Resumes the current session. Without a session nothing is sent and the listener is not
        // called.
        if (this.hasSession()) {
            RemotePlaybackClient playbackClient = this.client;
            if (playbackClient != null) {
                playbackClient.resume(null, new SessionCallback(listener, "resume"));
            }
        }
    }

    @Override
    public void stepBackward(CastPlaybackCallback listener) {
        if (listener != null) {
            listener.onError("NOT_SUPPORT", -1, null);
        }
    }

    @Override
    public void fastForward(CastPlaybackCallback listener) {
        // Same gate as rewind. It sends a custom FAST_FORWARD message carrying 10000 as its
        // offset.
        if (isPlayingOrBuffering()) {
            Bundle bundle = new Bundle();
            bundle.putString("SEND_MESSAGE", "FAST_FORWARD");
            bundle.putInt("FAST_FORWARD", 10000);
            RemotePlaybackClient playbackClient = this.client;
            if (playbackClient != null) {
                playbackClient.sendMessage(bundle, new SessionCallback(listener, "fastForward"));
            }
        }
    }

    @Override
    public void seekTo(long seekTime, final CastPlaybackCallback listener) {
        // Seeks the item named by itemId. The ItemCallback reports the outcome 500 ms after the
        // device replies.
        if (hasSession()) {
            RemotePlaybackClient playbackClient = this.client;
            if (playbackClient != null) {
                playbackClient.seek(itemId, seekTime, null, new ItemCallback(listener, "seek"));
            }
        }
    }

    /**
     * Must come before any other action. It stores the route and model, takes the start position
     * from the model, and creates a fresh client wired to statusCallback. It then starts a
     * session, and the session result launches playMedia with this listener. The startSession
     * callback itself reports to no listener.
     */
    @Override
    public void connect(MediaRouter.RouteInfo info, CastModel model, CastPlaybackCallback listener) {
        routeInfo = info;
        castModel = model;
        startPosition = castModel.getCurrentTime();

        client = new RemotePlaybackClient(context, info);
        client.setStatusCallback(statusCallback);

        RemotePlaybackClient playbackClient = this.client;
        if (playbackClient != null) {
            playbackClient.startSession((Bundle)null, new SessionCallback(null, "startSession") {
                @Override
                public void onResult(Bundle data, String sessionId, MediaSessionStatus sessionStatus) {
                    super.onResult(data, sessionId, sessionStatus);
                    FireStickCastPlayer.onSessionStarted(FireStickCastPlayer.this, listener);
                }
            });
        }
    }


    @Override
    public void addOnCastPlayDestroyListener(CastDestroyListener listener) {
        // Keeps a single listener, and a later call replaces the earlier one.
        this.destroyListener = listener;
    }

    @Override
    public void addOnCastPlayerStatusListener(CastStatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * Set on each client created in connect. It forwards each item status update to
     * handleItemStatus.
     */
    public final RemotePlaybackClient.StatusCallback statusCallback = new RemotePlaybackClient.StatusCallback() {
        @Override
        public void onItemStatusChanged(Bundle data, String sessionId, MediaSessionStatus sessionStatus, String itemId, MediaItemStatus itemStatus) {
            super.onItemStatusChanged(data, sessionId, sessionStatus, itemId, itemStatus);
            FireStickCastPlayer.dispatchItemStatus(FireStickCastPlayer.this, itemStatus);
        }
    };

    /**
     * Turns a session action result into a main-thread call to the listener. onResult or onError
     * records the outcome, removes any pending post of itself and posts itself again, so a
     * repeated result still gives a single run.
     */
    public class SessionCallback extends RemotePlaybackClient.SessionActionCallback implements Runnable {
        private final CastPlaybackCallback listener;
        private final String tag;
        private boolean isSuccess;

        public SessionCallback(CastPlaybackCallback listener, String tag) {
            this.listener = listener;
            this.tag = tag;
        }

        @Override
        public void onError(String error, int code, Bundle data) {
            super.onError(error, code, data);
            this.isSuccess = false;
            handler.removeCallbacks(this);
            handler.post(this);
        }

        @Override
        public void onResult(Bundle data, String sessionId, MediaSessionStatus sessionStatus) {
            super.onResult(data, sessionId, sessionStatus);
            this.isSuccess = true;
            handler.removeCallbacks(this);
            handler.post(this);
        }

        @Override
        public void run() {
            if (this.isSuccess) {
                CastPlaybackCallback listener = this.listener;
                if (listener != null) {
                    listener.onSuccess("SUCCESS", null);
                }
            } else {
                // Failures reach the listener with an empty message and code -1, not the device's
                // error text and code.
                CastPlaybackCallback listener = this.listener;
                if (listener != null) {
                    listener.onError("", -1, null);
                }
            }

            // For the stop tag, success and failure alike set state 4, mark the player finished
            // and fire the destroy listener.
            if ("stop".equals(tag)) {
                playbackInfo.setPlaybackState(4);
                setFinished(FireStickCastPlayer.this, true);
                CastDestroyListener listener = FireStickCastPlayer.destroyListenerOf(FireStickCastPlayer.this);
                if (listener != null) {
                    listener.onPlayDestroyed();
                }
            }
        }
    }

    /**
     * Works like SessionCallback for item actions, but it posts with a 500 ms delay and passes the
     * error bundle on to the listener.
     */
    public class ItemCallback extends RemotePlaybackClient.ItemActionCallback implements Runnable {
        private final CastPlaybackCallback listener;
        private final String tag;
        private boolean isSuccess;
        private Bundle errorBundle;

        public ItemCallback(CastPlaybackCallback listener, String tag) {
            this.listener = listener;
            this.tag = tag;
        }

        @Override
        public void onError(String error, int code, Bundle bundle) {
            super.onError(error, code, bundle);
            this.isSuccess = false;
            handler.removeCallbacks(this);
            this.errorBundle = bundle;
            handler.postDelayed(this, 500L);
        }

        @Override
        public void onResult(Bundle data, String sessionId, MediaSessionStatus sessionStatus, String itemId, MediaItemStatus itemStatus) {
            super.onResult(data, sessionId, sessionStatus, itemId, itemStatus);
            this.isSuccess = true;
            handler.removeCallbacks(this);
            handler.postDelayed(this, 500L);
        }

        @Override
        public void run() {
            if (this.isSuccess) {
                CastPlaybackCallback listener = this.listener;
                if (listener != null) {
                    listener.onSuccess("SUCCESS", null);
                }
            } else {
                String error = "";
                // Only playMedia failures get the localized message. Other item errors report an
                // empty string.
                if ("playMedia".equals(tag)) {
                    error = context.getResources().getString(R.string.tv_cast_google_cast_play_error);
                }

                CastPlaybackCallback listener = this.listener;
                if (listener != null) {
                    listener.onError(error, -1, this.errorBundle);
                }
            }
        }
    }

    /**
     * Static bridges that the inner and anonymous classes call to reach player members. Each one
     * only forwards to a field or method.
     */
    public static final void refreshMediaInfo(FireStickCastPlayer fireStickCastPlayer) {
        fireStickCastPlayer.requestMediaInfo();
    }

    public static final void pollStatus(FireStickCastPlayer fireStickCastPlayer) {
        fireStickCastPlayer.fetchStatus();
    }

    public static final void dispatchItemStatus(FireStickCastPlayer fireStickCastPlayer, MediaItemStatus itemStatus) {
        fireStickCastPlayer.handleItemStatus(itemStatus);
    }

    public static final void notifyItemId(FireStickCastPlayer fireStickCastPlayer, String itemId) {
        fireStickCastPlayer.handleItemId(itemId);
    }

    public static final void onSessionStarted(FireStickCastPlayer fireStickCastPlayer, CastPlaybackCallback listener) {
        fireStickCastPlayer.playMedia(listener);
    }

    public static final void setFinished(FireStickCastPlayer fireStickCastPlayer, boolean finished) {
        fireStickCastPlayer.isFinished = finished;
    }

    public static final void setDuration(FireStickCastPlayer fireStickCastPlayer, long duration) {
        fireStickCastPlayer.duration = duration;
    }

    public static final void setMediaTitle(FireStickCastPlayer fireStickCastPlayer, String title) {
        fireStickCastPlayer.title = title;
    }

    public static final void setItemId(FireStickCastPlayer fireStickCastPlayer, String itemId) {
        fireStickCastPlayer.itemId = itemId;
    }

    public static final CastModel castModelOf(FireStickCastPlayer fireStickCastPlayer) {
        return fireStickCastPlayer.castModel;
    }

    public static final CastStatusModel playbackInfoOf(FireStickCastPlayer fireStickCastPlayer) {
        return fireStickCastPlayer.playbackInfo;
    }

    public static final Context contextOf(FireStickCastPlayer fireStickCastPlayer) {
        return fireStickCastPlayer.context;
    }

    public static final Handler handlerOf(FireStickCastPlayer fireStickCastPlayer) {
        return fireStickCastPlayer.handler;
    }

    public static final CastDestroyListener destroyListenerOf(FireStickCastPlayer fireStickCastPlayer) {
        return fireStickCastPlayer.destroyListener;
    }

    public static final class Companion {
        public Companion() {
        }

    }
}
