package service;

import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.DiscoveryService;
import app.discovery.rpc.ServiceDescription;
import java.util.List;
import org.apache.thrift.TException;
import server.ServiceProcessor;
import transport.http.TransportFactory;

/**
 * Base of the platform's system services (registrar, device manager, endpoint discovery): the
 * description they are served under, the callback interfaces they call, their lifecycle hooks
 * and their access checks. Hooks a service does not need do nothing.
 */
public abstract class AbstractService implements ServiceProcessor, AccessControl {
    public ServiceDescription description;

    protected AbstractService(ServiceDescription description) {
        this.description = description;
    }

    @Override
    public ServiceDescription getDescription() {
        return this.description;
    }

    @Override
    public boolean isDataProvider() {
        return false;
    }

    @Override
    public Object getHandler() {
        return getSelf();
    }

    /** The object behind the service's processor. */
    public Object getSelf() {
        return getInstance();
    }

    public Object getInstance() {
        return this;
    }

    /** The callback interfaces the service calls back on. */
    public Class<?>[] getCallbackClasses() {
        return new Class<?>[0];
    }

    public void initialize() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void startAnnouncing() {
    }

    public void stopService() {
    }

    public void addListener(Class<?> callbackType, DeviceCallback listener) {
    }

    public void removeListener(Class<?> callbackType, DeviceCallback listener) {
    }

    /** Milliseconds a connection to the service may take to open. */
    public int getConnectionTimeout() {
        return 0;
    }

    @Override
    public Decision checkAccess(TransportFactory connection) {
        return Decision.DEFAULT;
    }

    /** Hands the service's ids to the registrar that announces them. */
    public void pushServices(DiscoveryService source, List<String> serviceIds) throws TException {
    }
}
