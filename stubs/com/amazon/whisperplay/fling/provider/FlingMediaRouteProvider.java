// Stand-in for the MediaRouter provider of Amazon's Fling SDK (not served), a layer the SDK builds
// on its controller, here the program's own calbedor.adapter.CalbeDorController: once MediaRouter
// asks for discovery it starts the controller, publishes one remote-playback route per Fire TV the
// controller finds (under the TV's own name), and hands the RemotePlaybackClient requests sent to a
// route (session, play, pause, resume, seek, status, stop and the GET_MEDIA_INFO / REWIND /
// FAST_FORWARD messages) to that TV's PlayerService; the TV's status callbacks become the item
// status sent to the receiver that the play request named.
package com.amazon.whisperplay.fling.provider;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaItemMetadata;
import androidx.mediarouter.media.MediaItemStatus;
import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteDiscoveryRequest;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;
import androidx.mediarouter.media.MediaSessionStatus;
import app.connection.ServiceConnection;
import app.discovery.rpc.DeviceCallback;
import calbedor.adapter.CalbeDorController;
import calbedor.adapter.DeviceSession;
import discovery.Discovery;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONObject;
import player.rpc.PlayerService;
import player.rpc.PlayerServiceClient;
import player.rpc.SimplePlayerStatus;
import player.rpc.StatusListener;
import player.rpc.ToggleCode;

public class FlingMediaRouteProvider extends MediaRouteProvider implements Discovery.DiscoveryListener {
    /** The service a Fire TV's player answers as. */
    static final String PLAYER_SERVICE = "amzn.thin.pl";
    /** The player's states (NoSource, PreparingMedia, ReadyToPlay, Playing, Paused, Seeking, Finished, Error) as item states. */
    static final int[] ITEM_STATES = {MediaItemStatus.PLAYBACK_STATE_CANCELED, MediaItemStatus.PLAYBACK_STATE_BUFFERING,
            MediaItemStatus.PLAYBACK_STATE_PENDING, MediaItemStatus.PLAYBACK_STATE_PLAYING, MediaItemStatus.PLAYBACK_STATE_PAUSED,
            MediaItemStatus.PLAYBACK_STATE_BUFFERING, MediaItemStatus.PLAYBACK_STATE_FINISHED, MediaItemStatus.PLAYBACK_STATE_ERROR};
    private final Map<String, DeviceSession> tvs = new LinkedHashMap<>();
    private boolean discovering;

    public FlingMediaRouteProvider(Context context) {
        super(context);
    }

    @Override
    public void onDiscoveryRequestChanged(MediaRouteDiscoveryRequest request) {
        if (request != null && !this.discovering) {
            this.discovering = true;
            CalbeDorController.initialize(getContext(), PLAYER_SERVICE, this);
        }
    }

    @Override
    public synchronized void onDeviceAdded(DeviceSession tv) {
        this.tvs.put(tv.getDevice().getUuid(), tv);
        getHandler().post(this::publish);
    }

    @Override
    public synchronized void onDeviceRemoved(DeviceSession tv) {
        this.tvs.remove(tv.getDevice().getUuid());
        getHandler().post(this::publish);
    }

    @Override
    public void onDiscoveryFailure() {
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
        for (Map.Entry<String, DeviceSession> tv : this.tvs.entrySet()) {
            builder.addRoute(new MediaRouteDescriptor.Builder(tv.getKey(), tv.getValue().getDevice().getFriendlyName())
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
    public synchronized RouteController onCreateRouteController(String routeId) {
        DeviceSession tv = this.tvs.get(routeId);
        return tv == null ? null : new FireTv(tv);
    }

    /**
     * One Fire TV's route: its requests go over the network, one after another on a thread of
     * their own, and are answered on the main thread.
     */
    final class FireTv extends RouteController implements StatusListener {
        final DeviceSession tv;
        final ExecutorService requests = Executors.newSingleThreadExecutor();
        ServiceConnection<PlayerService, PlayerServiceClient> connection;
        PlayerService player;
        DeviceCallback statusCallback;
        String sessionId;
        int sessions;
        String itemId;
        int items;
        PendingIntent statusReceiver;

        FireTv(DeviceSession tv) {
            this.tv = tv;
        }

        @Override
        public boolean onControlRequest(final Intent intent, final MediaRouter.ControlRequestCallback callback) {
            this.requests.execute(() -> {
                try {
                    Bundle result = handle(intent);
                    getHandler().post(() -> callback.onResult(result));
                } catch (Exception e) {
                    getHandler().post(() -> callback.onError(String.valueOf(e.getMessage()), null));
                }
            });
            return true;
        }

        Bundle handle(Intent intent) throws Exception {
            String action = intent.getAction();
            String session = intent.getStringExtra(MediaControlIntent.EXTRA_SESSION_ID);
            if (MediaControlIntent.ACTION_START_SESSION.equals(action)) {
                if (this.player == null) {
                    // the TV's status callbacks reach this route through the controller's session of the device
                    this.connection = CalbeDorController.createSession(this.tv.getDevice());
                    this.player = this.connection.connect();
                    this.statusCallback = CalbeDorController.registerHandlerForDevice(this.tv.getDevice());
                    this.player.addStatusCallback(this.statusCallback);
                    CalbeDorController.getDevices().put(this.tv.getDevice().getUuid(), this.tv);
                    this.tv.statusListeners.add(this);
                }
                this.sessionId = String.valueOf(++this.sessions);
                this.itemId = null;
                return sessionResult();
            }
            if (this.sessionId == null || (session != null && !session.equals(this.sessionId))) {
                throw new IllegalStateException("no such session");
            }
            if (MediaControlIntent.ACTION_PLAY.equals(action)) {
                this.itemId = this.sessionId + "-" + (++this.items);
                this.statusReceiver = intent.getParcelableExtra(MediaControlIntent.EXTRA_ITEM_STATUS_UPDATE_RECEIVER);
                Bundle metadata = intent.getBundleExtra(MediaControlIntent.EXTRA_ITEM_METADATA);
                JSONObject json = new JSONObject().put("type", intent.getType());
                if (metadata != null) {
                    json.put("title", metadata.getString(MediaItemMetadata.KEY_TITLE));
                }
                this.player.setMediaSource(intent.getData().toString(), json.toString(), true, false, null);
                return itemResult();
            }
            if (MediaControlIntent.ACTION_END_SESSION.equals(action)) {
                this.sessionId = null;
                this.itemId = null;
                return sessionResult();
            }
            if (MediaControlIntent.ACTION_GET_SESSION_STATUS.equals(action)) {
                return sessionResult();
            }
            if (MediaControlIntent.ACTION_SEND_MESSAGE.equals(action)) {
                String message = intent.getStringExtra("SEND_MESSAGE");
                Bundle result = sessionResult();
                if ("GET_MEDIA_INFO".equals(message)) {
                    // the metadata the TV's player was given with its source
                    JSONObject json = new JSONObject(this.player.getMediaInfo().getMetadata());
                    Bundle metadata = new Bundle();
                    metadata.putString(MediaItemMetadata.KEY_TITLE, json.optString("title"));
                    result.putBundle(MediaControlIntent.EXTRA_ITEM_METADATA, metadata);
                } else if ("REWIND".equals(message) || "FAST_FORWARD".equals(message)) {
                    if (this.itemId == null) {
                        throw new IllegalStateException("nothing is playing");
                    }
                    this.player.seek(ToggleCode.ON, intent.getIntExtra(message, 0));
                }
                return result;
            }
            // the rest act on the item being played
            String item = intent.getStringExtra(MediaControlIntent.EXTRA_ITEM_ID);
            if (this.itemId == null || (item != null && !item.isEmpty() && !item.equals(this.itemId))) {
                throw new IllegalStateException("no such item");
            }
            if (MediaControlIntent.ACTION_PAUSE.equals(action)) {
                this.player.pause();
            } else if (MediaControlIntent.ACTION_RESUME.equals(action)) {
                this.player.play();
            } else if (MediaControlIntent.ACTION_SEEK.equals(action)) {
                this.player.seek(ToggleCode.OFF, intent.getLongExtra(MediaControlIntent.EXTRA_ITEM_CONTENT_POSITION, 0L));
            } else if (MediaControlIntent.ACTION_STOP.equals(action)) {
                this.player.stop();
            }
            return itemResult();
        }

        @Override
        public void onStatusChanged(String uuid, final SimplePlayerStatus status, final long position) {
            this.requests.execute(() -> {
                if (this.itemId == null || this.statusReceiver == null) {
                    return;
                }
                // item status updates go to the receiver the play request named
                Intent update = new Intent();
                update.putExtra(MediaControlIntent.EXTRA_SESSION_ID, this.sessionId);
                update.putExtra(MediaControlIntent.EXTRA_ITEM_ID, this.itemId);
                try {
                    update.putExtra(MediaControlIntent.EXTRA_ITEM_STATUS, itemStatus(status, position));
                    this.statusReceiver.send(getContext(), 0, update);
                } catch (Exception gone) {
                    this.statusReceiver = null;
                }
            });
        }

        @Override
        public void onRelease() {
            this.requests.execute(() -> {
                this.tv.statusListeners.remove(this);
                CalbeDorController.unregisterHandlerForDevice(this.tv.getDevice());
                if (this.player != null) {
                    try {
                        this.player.removeStatusCallback(this.statusCallback);
                    } catch (Exception gone) {
                    }
                    this.connection.close();
                }
            });
            this.requests.shutdown();
        }

        Bundle sessionResult() {
            Bundle result = new Bundle();
            result.putString(MediaControlIntent.EXTRA_SESSION_ID, this.sessionId);
            result.putBundle(MediaControlIntent.EXTRA_SESSION_STATUS, new MediaSessionStatus.Builder(
                    this.sessionId == null ? MediaSessionStatus.SESSION_STATE_ENDED : MediaSessionStatus.SESSION_STATE_ACTIVE)
                    .setTimestamp(SystemClock.elapsedRealtime()).build().asBundle());
            return result;
        }

        /** The item's status as the TV tells it: its player's state and position, and the duration it knows. */
        Bundle itemStatus(SimplePlayerStatus status, long position) throws Exception {
            return new MediaItemStatus.Builder(ITEM_STATES[status.getState().getValue()]).setContentPosition(position)
                    .setContentDuration(this.player.getDuration()).setTimestamp(SystemClock.elapsedRealtime()).build().asBundle();
        }

        Bundle itemResult() throws Exception {
            Bundle result = sessionResult();
            result.putString(MediaControlIntent.EXTRA_ITEM_ID, this.itemId);
            result.putBundle(MediaControlIntent.EXTRA_ITEM_STATUS, itemStatus(this.player.getStatus(), this.player.getPosition()));
            return result;
        }
    }
}
