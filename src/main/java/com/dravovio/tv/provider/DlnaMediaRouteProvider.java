/*
 * Publishes DLNA renderers found by DlnaManager as remote-playback routes for androidx
 * MediaRouter, and gives each opened route a controller that drives the DLNA device controller.
 * The constructor registers a device listener before starting the manager. Every add or remove
 * then posts a rebuild of the whole descriptor from the manager's current device list. Route ids
 * are stringified device ids, which onCreateRouteController matches against the same list to wrap
 * the device. Select connects, unselect disconnects then closes, release releases, and set-volume
 * forwards the level.
 */
package com.dravovio.tv.provider;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import app.dlna.CallbackState;
import app.dlna.DeviceController;
import app.dlna.DlnaManager;
import app.dlna.DlnaUtils;

import ol.DeviceListener;

import org.jupnp.model.meta.Device;

import pl.ContentDataSource;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DlnaMediaRouteProvider extends MediaRouteProvider {

    /**
     * The control point tells of devices on its own threads, and MediaRouter takes a descriptor on
     * the main thread only (setDescriptor threw there, so DLNA routes never showed): posted.
     */
    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            updateDescriptors();
        }
    };

    public DlnaMediaRouteProvider(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        DlnaManager.Companion manager = DlnaManager.Companion;
        // Both callbacks post the same runnable, so each add or remove causes one full rebuild
        // rather than an incremental change to the descriptor.
        manager.get().addListener(new DeviceListener() {
            @Override
            public void onDeviceAdded(ContentDataSource dataSource) {
                getHandler().post(updateTask);
            }

            @Override
            public void onDeviceRemoved(ContentDataSource dataSource) {
                getHandler().post(updateTask);
            }
        });
        manager.get().init(context);
    }

    private void updateDescriptors() {
        // One filter is shared by every route: the custom category that onControlRequest checks,
        // plus the standard remote-playback category and actions a client must match to use a
        // route.
        IntentFilter control = new IntentFilter();
        control.addCategory("tvcast.dlna");
        control.addCategory("android.media.intent.category.REMOTE_PLAYBACK");
        control.addAction("android.media.intent.action.START_SESSION");
        control.addAction("android.media.intent.action.GET_SESSION_STATUS");
        control.addAction("android.media.intent.action.END_SESSION");
        control.addAction("android.media.intent.action.PLAY");
        control.addAction("android.media.intent.action.PAUSE");
        control.addAction("android.media.intent.action.STOP");
        control.addAction("android.media.intent.action.RESUME");
        control.addAction("android.media.intent.action.SEEK");
        control.addAction("android.media.intent.action.GET_STATUS");
        control.addAction("android.media.intent.action.SEND_MESSAGE");
        MediaRouteProviderDescriptor.Builder builder = new MediaRouteProviderDescriptor.Builder();

        // The descriptor is built from scratch on each call, so a device no longer listed by the
        // manager simply drops out of the next descriptor.
        Iterable<Device> allDevices = DlnaManager.Companion.get().getDevices();
        Collection<Device> tvList = new ArrayList<>();
        for (Device obj : allDevices) {
            // Only devices for which DlnaUtils.findService returns something become routes; all
            // others are skipped.
            if (DlnaUtils.findService(obj) != null) {
                tvList.add(obj);
            }
        }
        Iterator<Device> it = tvList.iterator();
        while (it.hasNext()) {
            Device device = it.next();
            // The route id is String.valueOf of the device id, the same form
            // onCreateRouteController compares, so both must change together or selected routes
            // cannot be opened; the friendly name serves as both name and description.
            MediaRouteDescriptor.Builder routeBuilder = new MediaRouteDescriptor.Builder(
                    String.valueOf(DlnaUtils.getDeviceId(device)),
                    device.getDetails().getFriendlyName());
            routeBuilder.addControlFilter(control)
                    .setPlaybackStream(AudioManager.STREAM_MUSIC)
                    .setVolume(100)
                    .setVolumeMax(100)
                    .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                    .setDescription(device.getDetails().getFriendlyName())
                    .setVolumeHandling(MediaRouter.RouteInfo.PLAYBACK_VOLUME_VARIABLE);
            builder.addRoute(routeBuilder.build());
        }
        // The new descriptor replaces the previous one wholesale; with no matching devices it
        // carries no routes.
        setDescriptor(builder.build());
    }

    @Override
    public RouteController onCreateRouteController(String routeId) {
        Intrinsics.checkParameterIsNotNull(routeId, "routeId");
        // Scans the manager's full device list, not the filtered one, and wraps the first device
        // whose id matches; null is returned when none does, meaning MediaRouter gets no
        // controller for that id.
        for (Device device : DlnaManager.Companion.get().getDevices()) {
            if (Intrinsics.areEqual(String.valueOf(DlnaUtils.getDeviceId(device)), routeId)) {
                return new DlnaRouteController(new ContentDataSource(device));
            }
        }
        return null;
    }

    public static final class DlnaRouteController extends MediaRouteProvider.RouteController {
        public final ContentDataSource device;
        /**
         * Resolved through SessionSupplier on the first getSession call rather than here, so
         * building a controller does not need the manager's device controller to exist yet.
         */
        public final Lazy session$delegate;

        public DlnaRouteController(ContentDataSource device) {
            super();
            Intrinsics.checkParameterIsNotNull(device, "device");
            this.device = device;
            this.session$delegate = LazyKt.lazy(SessionSupplier.INSTANCE);
        }

        // Gives the unselect callback access to the controller's session.
        public static final DeviceController sessionOf(DlnaRouteController controller) {
            return controller.getSession();
        }

        public final DeviceController getSession() {
            return (DeviceController) session$delegate.getValue();
        }

        @Override
        public void onRelease() {
            getSession().release();
        }

        @Override
        public void onSelect() {
            // Connects to the ContentDataSource wrapping the device this controller was created
            // for.
            getSession().connect(device);
        }

        @Override
        public void onUnselect() {
            class DisconnectOnUnselect extends Lambda implements Function1 {

                public DisconnectOnUnselect() {
                    super(1);
                }

                @Override
                public Object invoke(Object o) {
                    onDisconnect((CallbackState) o);
                    return Unit.INSTANCE;
                }

                public final void onDisconnect(CallbackState it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    sessionOf(DlnaRouteController.this).close();
                }
            }

            // Close is called from the disconnect callback, whatever CallbackState it reports, so
            // it comes only after disconnect has called back.
            getSession().disconnect(new DisconnectOnUnselect());
        }

        @Override
        public boolean onControlRequest(Intent intent, MediaRouter.ControlRequestCallback callback) {
            Intrinsics.checkParameterIsNotNull(intent, "intent");
            // Intents without the DLNA category return false, marking the request as not handled
            // by this route.
            if (!intent.hasCategory("tvcast.dlna")) {
                return false;
            }
            String action = intent.getAction();
            if (action != null) {
                // Every DLNA control action is accepted without further handling.
                switch (action) {
                    case "android.media.intent.action.START_SESSION":
                    case "android.media.intent.action.PAUSE":
                    case "android.media.intent.action.SEND_MESSAGE":
                    case "android.media.intent.action.RESUME":
                    case "android.media.intent.action.END_SESSION":
                    case "android.media.intent.action.GET_STATUS":
                    case "android.media.intent.action.GET_SESSION_STATUS":
                    case "android.media.intent.action.PLAY":
                    case "android.media.intent.action.SEEK":
                    case "android.media.intent.action.STOP":
                    default:
                        break;
                }
            }
            // True is returned for any intent that carries the category, including one with no
            // action at all.
            return true;
        }

        @Override
        public void onUpdateVolume(int delta) {

        }

        @Override
        public void onSetVolume(int volume) {
            // The level goes through unchanged, and the result callback discards whatever state
            // comes back.
            getSession().setVolume(volume, IgnoreResultAction.INSTANCE);
        }
    }
}
