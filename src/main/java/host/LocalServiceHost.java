package host;

import android.content.Context;
import app.discovery.rpc.Device2;
import platform.android.Identifiable;
import platform.android.Lifecycle2;
import platform.core.PlatformHost;

/**
 * Hosts the services of this device: its registry runs while the platform runs, and its identity
 * is the local device's uuid.
 */
public class LocalServiceHost implements PlatformHost, ServiceLookup, ServiceControl {
    public final Context context;
    public final Device2 localDevice;
    private final Lifecycle2 registry = new Lifecycle2() {
        private volatile boolean started;

        @Override
        public boolean isStarted() {
            return this.started;
        }

        @Override
        public void start() {
            this.started = true;
        }

        @Override
        public void stop() {
            this.started = false;
        }
    };

    public LocalServiceHost(Context context, Device2 localDevice) {
        this.context = context;
        this.localDevice = localDevice;
    }

    @Override
    public Lifecycle2 getRegistry() {
        return this.registry;
    }

    @Override
    public Identifiable getContext() {
        return new Identifiable() {
            @Override
            public String getId() {
                return localDevice.getUuid();
            }
        };
    }
}
