// Stand-in for the Cast framework's MediaRouter provider (Google Play services, not served): it
// publishes one Cast route per receiver device it knows. There is no mDNS scan here: devices are
// the stand-in receivers handed to publishDevice.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.IntentFilter;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;
import com.google.android.gms.cast.CastMediaControlIntent;
import java.util.LinkedHashMap;
import java.util.Map;

public class CastMediaRouteProvider extends MediaRouteProvider {
    static final Map<String, String> devices = new LinkedHashMap<>();
    private static CastMediaRouteProvider instance;

    CastMediaRouteProvider(Context context) {
        super(context);
        instance = this;
        publish();
    }

    /** A Cast receiver (id, friendly name) answering on the network. */
    public static synchronized void publishDevice(String id, String name) {
        devices.put(id, name);
        if (instance != null) {
            instance.publish();
        }
    }

    synchronized void publish() {
        IntentFilter filter = new IntentFilter();
        filter.addCategory(CastMediaControlIntent.categoryForCast(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID));
        MediaRouteProviderDescriptor.Builder builder = new MediaRouteProviderDescriptor.Builder();
        for (Map.Entry<String, String> device : devices.entrySet()) {
            builder.addRoute(new MediaRouteDescriptor.Builder(device.getKey(), device.getValue())
                    .setDescription("Chromecast")
                    .addControlFilter(filter)
                    .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                    .setVolumeHandling(MediaRouter.RouteInfo.PLAYBACK_VOLUME_VARIABLE)
                    .setVolumeMax(20)
                    .setEnabled(true)
                    .build());
        }
        setDescriptor(builder.build());
    }

    @Override
    public RouteController onCreateRouteController(String routeId) {
        return devices.containsKey(routeId) ? new RouteController() {
        } : null;
    }

    static boolean isCastRoute(MediaRouter.RouteInfo route) {
        return route.getProvider().getProviderInstance() instanceof CastMediaRouteProvider;
    }

    static String category() {
        return CastMediaControlIntent.categoryForCast(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID);
    }

    static final String REMOTE_PLAYBACK = MediaControlIntent.CATEGORY_REMOTE_PLAYBACK;
}
