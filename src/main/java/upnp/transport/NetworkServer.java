/*
 * Declares a Runnable server that initialize binds to an InetAddress with a Router; getPort
 * reports its port and stop ends it.
 */
package upnp.transport;

import java.net.InetAddress;

import org.jupnp.transport.Router;
import org.jupnp.transport.spi.InitializationException;

/**
 * Network server listen on an #InetAddress.
 * 
 */
public interface NetworkServer<C> extends Runnable {

    public void stop();
    
    public int getPort();

    void initialize(InetAddress bindAddress, Router dataSource) throws InitializationException;
    
}
