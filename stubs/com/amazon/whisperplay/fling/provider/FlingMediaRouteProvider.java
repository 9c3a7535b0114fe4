// Stand-in for the MediaRouter provider of Amazon's Fling SDK (not served): it publishes one
// remote-playback route per Fire TV it knows and plays the part of each Fire TV's player for the
// RemotePlaybackClient requests sent to it (session, play, pause, resume, seek, status, stop and
// the GET_MEDIA_INFO / REWIND / FAST_FORWARD messages), answering from the state those requests
// leave. There is no Fling discovery on the network here: devices are those handed to publishDevice.
package com.amazon.whisperplay.fling.provider;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaItemMetadata;
import androidx.mediarouter.media.MediaItemStatus;
import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;
import androidx.mediarouter.media.MediaSessionStatus;
import java.util.LinkedHashMap;
import java.util.Map;

public class FlingMediaRouteProvider extends MediaRouteProvider {
    private static final Map<String, FireTv> devices = new LinkedHashMap<>();
    private static FlingMediaRouteProvider instance;

    public FlingMediaRouteProvider(Context context) {
        super(context);
        instance = this;
        publish();
    }

    /** A Fire TV (uuid, friendly name) answering on the network. */
    public static synchronized void publishDevice(String uuid, String name) {
        devices.put(uuid, new FireTv(name));
        if (instance != null) {
            instance.publish();
        }
    }

    synchronized void publish() {
        IntentFilter filter = new IntentFilter();
        filter.addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK);
        for (String action : new String[]{MediaControlIntent.ACTION_PLAY, MediaControlIntent.ACTION_SEEK,
                MediaControlIntent.ACTION_GET_STATUS, MediaControlIntent.ACTION_PAUSE, MediaControlIntent.ACTION_RESUME,
                MediaControlIntent.ACTION_STOP, MediaControlIntent.ACTION_START_SESSION, MediaControlIntent.ACTION_GET_SESSION_STATUS,
                MediaControlIntent.ACTION_END_SESSION, MediaControlIntent.ACTION_SEND_MESSAGE}) {
            filter.addAction(action);
        }
        MediaRouteProviderDescriptor.Builder builder = new MediaRouteProviderDescriptor.Builder();
        for (Map.Entry<String, FireTv> device : devices.entrySet()) {
            builder.addRoute(new MediaRouteDescriptor.Builder(device.getKey(), device.getValue().name)
                    .setDescription("Fire TV")
                    .addControlFilter(filter)
                    .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                    .setVolumeHandling(MediaRouter.RouteInfo.PLAYBACK_VOLUME_FIXED)
                    .setEnabled(true)
                    .build());
        }
        setDescriptor(builder.build());
    }

    @Override
    public RouteController onCreateRouteController(String routeId) {
        final FireTv tv = devices.get(routeId);
        if (tv == null) {
            return null;
        }
        return new RouteController() {
            @Override
            public boolean onControlRequest(Intent intent, MediaRouter.ControlRequestCallback callback) {
                return tv.handle(getContext(), intent, callback);
            }
        };
    }

    /** The player of one Fire TV. */
    static final class FireTv {
        final String name;
        String sessionId;
        int sessions;
        String itemId;
        int items;
        Uri uri;
        Bundle metadata = new Bundle();
        int state = MediaItemStatus.PLAYBACK_STATE_INVALIDATED;
        long basePosition;
        long baseTime;
        long duration;
        PendingIntent statusReceiver;

        FireTv(String name) {
            this.name = name;
        }

        long position() {
            long position = this.basePosition;
            if (this.state == MediaItemStatus.PLAYBACK_STATE_PLAYING) {
                position += SystemClock.elapsedRealtime() - this.baseTime;
            }
            return this.duration > 0 ? Math.min(position, this.duration) : position;
        }

        void moveTo(long position, int newState) {
            this.basePosition = Math.max(0L, this.duration > 0 ? Math.min(position, this.duration) : position);
            this.baseTime = SystemClock.elapsedRealtime();
            this.state = newState;
        }

        synchronized boolean handle(Context context, Intent intent, MediaRouter.ControlRequestCallback callback) {
            String action = intent.getAction();
            String session = intent.getStringExtra(MediaControlIntent.EXTRA_SESSION_ID);
            if (MediaControlIntent.ACTION_START_SESSION.equals(action)) {
                this.sessionId = String.valueOf(++this.sessions);
                this.itemId = null;
                callback.onResult(sessionResult());
                return true;
            }
            if (this.sessionId == null || (session != null && !session.equals(this.sessionId))) {
                Bundle data = new Bundle();
                data.putInt(MediaControlIntent.EXTRA_ERROR_CODE, MediaControlIntent.ERROR_INVALID_SESSION_ID);
                callback.onError("no such session", data);
                return true;
            }
            if (MediaControlIntent.ACTION_PLAY.equals(action)) {
                this.uri = intent.getData();
                Bundle md = intent.getBundleExtra(MediaControlIntent.EXTRA_ITEM_METADATA);
                this.metadata = md == null ? new Bundle() : md;
                this.duration = this.metadata.getLong(MediaItemMetadata.KEY_DURATION, 0L);
                this.itemId = this.sessionId + "-" + (++this.items);
                this.statusReceiver = intent.getParcelableExtra(MediaControlIntent.EXTRA_ITEM_STATUS_UPDATE_RECEIVER);
                moveTo(intent.getLongExtra(MediaControlIntent.EXTRA_ITEM_CONTENT_POSITION, 0L), MediaItemStatus.PLAYBACK_STATE_PLAYING);
                callback.onResult(itemResult());
                sendStatus(context);
                return true;
            }
            if (MediaControlIntent.ACTION_END_SESSION.equals(action)) {
                moveTo(0L, MediaItemStatus.PLAYBACK_STATE_CANCELED);
                Bundle result = sessionResult();
                this.sessionId = null;
                callback.onResult(result);
                sendStatus(context);
                return true;
            }
            if (MediaControlIntent.ACTION_GET_SESSION_STATUS.equals(action)) {
                callback.onResult(sessionResult());
                return true;
            }
            if (MediaControlIntent.ACTION_SEND_MESSAGE.equals(action)) {
                String message = intent.getStringExtra("SEND_MESSAGE");
                Bundle result = sessionResult();
                if ("GET_MEDIA_INFO".equals(message)) {
                    result.putBundle(MediaControlIntent.EXTRA_ITEM_METADATA, this.metadata);
                } else if ("REWIND".equals(message) || "FAST_FORWARD".equals(message)) {
                    if (this.itemId == null) {
                        callback.onError("nothing is playing", null);
                        return true;
                    }
                    moveTo(position() + intent.getIntExtra(message, 0), this.state);
                    sendStatus(context);
                }
                callback.onResult(result);
                return true;
            }
            // the rest act on the item being played
            String item = intent.getStringExtra(MediaControlIntent.EXTRA_ITEM_ID);
            if (this.itemId == null || (item != null && !item.isEmpty() && !item.equals(this.itemId))) {
                Bundle data = new Bundle();
                data.putInt(MediaControlIntent.EXTRA_ERROR_CODE, MediaControlIntent.ERROR_INVALID_ITEM_ID);
                callback.onError("no such item", data);
                return true;
            }
            if (MediaControlIntent.ACTION_PAUSE.equals(action)) {
                moveTo(position(), MediaItemStatus.PLAYBACK_STATE_PAUSED);
            } else if (MediaControlIntent.ACTION_RESUME.equals(action)) {
                moveTo(position(), MediaItemStatus.PLAYBACK_STATE_PLAYING);
            } else if (MediaControlIntent.ACTION_SEEK.equals(action)) {
                moveTo(intent.getLongExtra(MediaControlIntent.EXTRA_ITEM_CONTENT_POSITION, 0L), this.state);
            } else if (MediaControlIntent.ACTION_STOP.equals(action)) {
                moveTo(0L, MediaItemStatus.PLAYBACK_STATE_CANCELED);
            } else if (!MediaControlIntent.ACTION_GET_STATUS.equals(action)) {
                return false;
            }
            if (this.state == MediaItemStatus.PLAYBACK_STATE_PLAYING && this.duration > 0 && position() >= this.duration) {
                moveTo(this.duration, MediaItemStatus.PLAYBACK_STATE_FINISHED);
            }
            callback.onResult(itemResult());
            if (!MediaControlIntent.ACTION_GET_STATUS.equals(action)) {
                sendStatus(context);
            }
            return true;
        }

        Bundle sessionResult() {
            Bundle result = new Bundle();
            result.putString(MediaControlIntent.EXTRA_SESSION_ID, this.sessionId);
            result.putBundle(MediaControlIntent.EXTRA_SESSION_STATUS, new MediaSessionStatus.Builder(
                    this.sessionId == null ? MediaSessionStatus.SESSION_STATE_ENDED : MediaSessionStatus.SESSION_STATE_ACTIVE)
                    .setTimestamp(SystemClock.elapsedRealtime()).build().asBundle());
            return result;
        }

        Bundle itemStatus() {
            return new MediaItemStatus.Builder(this.state).setContentPosition(position()).setContentDuration(this.duration)
                    .setTimestamp(SystemClock.elapsedRealtime()).build().asBundle();
        }

        Bundle itemResult() {
            Bundle result = sessionResult();
            result.putString(MediaControlIntent.EXTRA_ITEM_ID, this.itemId);
            result.putBundle(MediaControlIntent.EXTRA_ITEM_STATUS, itemStatus());
            return result;
        }

        /** Item status updates go to the receiver the play request named, as a Fire TV sends them. */
        void sendStatus(Context context) {
            if (this.statusReceiver == null) {
                return;
            }
            Intent update = new Intent();
            update.putExtra(MediaControlIntent.EXTRA_SESSION_ID, this.sessionId);
            update.putExtra(MediaControlIntent.EXTRA_ITEM_ID, this.itemId);
            update.putExtra(MediaControlIntent.EXTRA_ITEM_STATUS, itemStatus());
            try {
                this.statusReceiver.send(context, 0, update);
            } catch (PendingIntent.CanceledException ignored) {
                this.statusReceiver = null;
            }
        }
    }
}
