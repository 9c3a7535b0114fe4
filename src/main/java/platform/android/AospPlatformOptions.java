/*
 * Platform options for plain Android: service lookup throws instead of returning a missing
 * service, and no cache-aware services are offered.
 */
package platform.android;

import android.os.Process;

import com.amazon.whisperlink.platform.FeatureNotFoundException;
import platform.core.CacheAwareService;

import java.util.HashMap;
import java.util.Map;

public class AospPlatformOptions extends PlatformOptions {

    public static final int DEFAULT_PRIORITY = Process.THREAD_PRIORITY_DEFAULT;

    public AospPlatformOptions(PlatformConfig config) {
        super();
        setConfig(config);
    }

    @Override
    public <F extends DiscoveryManager> F getService(Class<F> serviceType) {
        // A missing service raises FeatureNotFoundException rather than reaching the parent's
        // getService.
        if (!super.hasService(serviceType)) {
            throw new FeatureNotFoundException();
        }
        return super.getService(serviceType);
    }

    @Override
    public <F extends DiscoveryManager> boolean hasService(Class<F> serviceType) {
        return super.hasService(serviceType);
    }

    @Override
    public Map<String, CacheAwareService> getCacheAwareServices() {
        // A new empty map is returned on every call.
        return new HashMap<>();
    }

    public AospPlatformOptions(ConfigSource instance) {
        // Throws ClassCastException when the source is not a PlatformConfig.
        this((PlatformConfig) instance);
    }

}
