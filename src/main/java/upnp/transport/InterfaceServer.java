/*
 * Declares a Runnable server that initializeOn sets up on one NetworkInterface with a Router, a
 * NetworkAddressProvider and a DatagramCodec; stop ends it.
 */
package upnp.transport;

import java.net.NetworkInterface;

import org.jupnp.transport.Router;
import org.jupnp.transport.spi.InitializationException;

/**
 * A server listen on #network_interface.
 * 
 */
public interface InterfaceServer<C> extends Runnable {

    void initializeOn(NetworkInterface networkInterface, Router dataSource,
            NetworkAddressProvider addressProvider, DatagramCodec datagramCodec) throws InitializationException;

    void stop();
    
}
