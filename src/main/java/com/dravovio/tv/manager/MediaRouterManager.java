package com.dravovio.tv.manager;

import android.content.Context;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import app.cast.listener.CastConnectListener;
import app.cast.listener.CastDeviceChangeListener;
import app.cast.model.CastDeviceModel;
import app.cast.util.CastDeviceUtils;
import com.amazon.whisperplay.fling.provider.FlingMediaRouteProvider;
import com.dravovio.tv.provider.DlnaMediaRouteProvider;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import kotlin.jvm.internal.Intrinsics;

/**
 * Device search and connection on androidx MediaRouter. The routes come from three providers: the
 * Google Cast framework (CastContext), Amazon's Fling provider for Fire TV, and the app's own
 * DlnaMediaRouteProvider. Connecting selects the device's route; disconnecting returns to the
 * phone's default route.
 */
public final class MediaRouterManager {
    public final Context context;
    public final MediaRouter mediaRouter;
    public final MediaRouteSelector routeSelector;
    public final CopyOnWriteArrayList<CastConnectListener> connectListeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<CastDeviceChangeListener> deviceChangeListeners = new CopyOnWriteArrayList<>();
    public CastDeviceModel connectedDevice;
    public boolean discovering;

    public final MediaRouter.Callback discoveryCallback = new MediaRouter.Callback() {
        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            notifyDeviceChange();
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            CastDeviceModel device = connectedDevice;
            if (device != null && Intrinsics.areEqual(device.getDeviceId(), route.getId())) {
                // the connected device went away
                connectedDevice = null;
                notifyDisconnected(device);
            }
            notifyDeviceChange();
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            notifyDeviceChange();
        }
    };

    public MediaRouterManager(Context context) {
        this.context = context.getApplicationContext();
        this.mediaRouter = MediaRouter.getInstance(this.context);
        this.routeSelector = new MediaRouteSelector.Builder()
                .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
                .addControlCategory(CastDeviceUtils.DLNA_CATEGORY)
                .addControlCategory(CastMediaControlIntent.categoryForCast(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID))
                .build();
        CastContext.getSharedInstance(this.context);
        this.mediaRouter.addProvider(new FlingMediaRouteProvider(this.context));
        this.mediaRouter.addProvider(new DlnaMediaRouteProvider(this.context));
    }

    public MediaRouter getMediaRouter() {
        return this.mediaRouter;
    }

    public MediaRouteSelector getRouteSelector() {
        return this.routeSelector;
    }

    public void addCallback(MediaRouter.Callback callback) {
        this.mediaRouter.addCallback(this.routeSelector, callback);
    }

    public void removeCallback(MediaRouter.Callback callback) {
        this.mediaRouter.removeCallback(callback);
    }

    public void startDiscovery() {
        this.discovering = true;
        this.mediaRouter.addCallback(this.routeSelector, this.discoveryCallback,
                MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN | MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        notifyDeviceChange();
    }

    public void stopDiscovery() {
        this.discovering = false;
        this.mediaRouter.removeCallback(this.discoveryCallback);
    }

    /** The devices found: every enabled route of the providers above except the phone itself. */
    public List<CastDeviceModel> getCastDeviceList() {
        List<CastDeviceModel> devices = new ArrayList<>();
        for (MediaRouter.RouteInfo route : this.mediaRouter.getRoutes()) {
            if (!route.isDefault() && route.isEnabled() && route.matchesSelector(this.routeSelector)) {
                devices.add(CastDeviceUtils.toCastDeviceModel(route));
            }
        }
        return devices;
    }

    public CastDeviceModel getConnectedDevice() {
        return this.connectedDevice;
    }

    public void connectDevice(CastDeviceModel device) {
        MediaRouter.RouteInfo route = CastDeviceUtils.findRouteInfo(device, this.mediaRouter.getRoutes());
        if (route == null) {
            throw new IllegalStateException("cast device is gone: " + device);
        }
        CastDeviceModel previous = this.connectedDevice;
        if (previous != null && !Intrinsics.areEqual(previous.getDeviceId(), device.getDeviceId())) {
            notifyDisconnected(previous);
        }
        route.select();
        this.connectedDevice = device;
        for (CastConnectListener listener : this.connectListeners) {
            listener.onConnected(device);
        }
    }

    public void disconnect() {
        CastDeviceModel device = this.connectedDevice;
        this.connectedDevice = null;
        if (!this.mediaRouter.getSelectedRoute().isDefault()) {
            this.mediaRouter.getDefaultRoute().select();
        }
        if (device != null) {
            notifyDisconnected(device);
        }
    }

    public void addConnectListener(CastConnectListener listener) {
        this.connectListeners.addIfAbsent(listener);
    }

    public void removeConnectListener(CastConnectListener listener) {
        this.connectListeners.remove(listener);
    }

    public void clearConnectListeners() {
        this.connectListeners.clear();
    }

    public void addDeviceChangeListener(CastDeviceChangeListener listener) {
        this.deviceChangeListeners.addIfAbsent(listener);
    }

    public void removeDeviceChangeListener(CastDeviceChangeListener listener) {
        this.deviceChangeListeners.remove(listener);
    }

    public void release() {
        stopDiscovery();
        this.connectListeners.clear();
        this.deviceChangeListeners.clear();
    }

    private void notifyDisconnected(CastDeviceModel device) {
        for (CastConnectListener listener : this.connectListeners) {
            listener.onDisconnected(device);
        }
    }

    private void notifyDeviceChange() {
        List<CastDeviceModel> devices = getCastDeviceList();
        for (CastDeviceChangeListener listener : this.deviceChangeListeners) {
            listener.onDeviceChange(devices);
        }
    }
}
