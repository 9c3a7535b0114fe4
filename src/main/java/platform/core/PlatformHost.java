package platform.core;

import platform.Host;
import platform.android.Identifiable;
import platform.android.Lifecycle2;

/*
 * Host interface exposing a registry and a context.
 */
public interface PlatformHost extends Host {

    /**
     * Returns the lifecycle registry of this host.
     */
    Lifecycle2 getRegistry();

    Identifiable getContext();
}
