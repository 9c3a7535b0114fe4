package upnp.transport;

import java.net.InetAddress;

import source.ContentDataSource;
import org.fourthline.cling.transport.spi.InitializationException;

/**
 * Network server listen on an #InetAddress.
 * 
 */
public interface NetworkServer<C> extends Runnable {

    public void stop();
    
    public int getPort();

    /**
     * Must be called before the server is run; the port is known after binding.
     */
    void initialize(InetAddress bindAddress, ContentDataSource dataSource) throws InitializationException;
    
}
