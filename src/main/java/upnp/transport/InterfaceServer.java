package upnp.transport;

import java.net.NetworkInterface;

import source.ContentDataSource;
import org.fourthline.cling.transport.spi.InitializationException;

/**
 * A server listen on #network_interface.
 * 
 */
public interface InterfaceServer<C> extends Runnable {

    /**
     * Must be called before run; binds to an address chosen on the given interface.
     */
    void initializeOn(NetworkInterface networkInterface, ContentDataSource dataSource,
            NetworkAddressProvider addressProvider, DatagramCodec datagramCodec) throws InitializationException;

    void stop();
    
}
