/*
 * Base TransportConfig that stores an executor given by the caller, and starts with a timeout of
 * 60 and 5 retries, both held in public fields that can be changed.
 */
package upnp.transport;

import java.util.concurrent.ExecutorService;

import org.jupnp.model.ServerClientTokens;

public abstract class AbstractTransportConfig implements TransportConfig {

    public ExecutorService executor;
    public int timeout = 60;
    public int retries = 5;

    public AbstractTransportConfig(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    @Override
    public int getRetries() {
        return retries;
    }

    @Override
    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Builds a new jUPnP ServerClientTokens for the given version and returns its string form,
     * storing nothing.
     */
    public String formatServerClientTokens(int major, int minor) {
        return new ServerClientTokens(major, minor).toString();
    }

}
