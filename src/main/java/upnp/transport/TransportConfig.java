/*
 * Declares the timeout, retry count and executor that a transport uses.
 */
package upnp.transport;

import java.util.concurrent.ExecutorService;

public interface TransportConfig {

    public int getTimeout();
    
    public int getRetries();
    
    public ExecutorService getExecutor();
    
}
