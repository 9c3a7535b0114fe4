package platform.core;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.discovery.rpc.DiscoveryService;
import app.discovery.rpc.ServiceDescription;

import service.AbstractService;
import service.AccessControl;

import transport.http.TransportFactory;

import org.apache.thrift.TException;

/**
 * Base class to implement system services served by last mile platform.
 **/
public abstract class CacheAwareService extends AbstractService {
    public static final int CONNECTION_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(10);

    /**
     * Creates a cache aware system service running in the context of last mile platform.
     **/
    public CacheAwareService() {
        // The description is null while the super constructor runs and is set from createChannel
        // right after.
        super((ServiceDescription) null);
        // createChannel is called from this constructor, before the subclass's own fields are set,
        // so it must not depend on them.
        description = createChannel();
    }

    @Override
    public int getConnectionTimeout() {
        return CONNECTION_TIMEOUT;
    }

    /**
     * Allows connections coming through the cache channel.
     */
    @Override
    public AccessControl.Decision checkAccess(TransportFactory connection) {
        // Channel names are compared exactly and are case sensitive; any other channel gets the
        // default decision.
        return connection.getName().equals("cache")
                ? AccessControl.Decision.ALLOW
                : AccessControl.Decision.DEFAULT;
    }

    @Override
    public void pushServices(DiscoveryService source, List<String> serviceIds) throws TException {
        // Re-registers this service's description together with the given service ids.
        PlatformCoreManager.getInstance().getRegistrar().registerSystemService(description, serviceIds);
    }

    /**
     * Creates and returns service description.
     */
    public abstract ServiceDescription createChannel();
}
