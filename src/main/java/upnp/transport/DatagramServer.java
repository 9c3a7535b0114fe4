package upnp.transport;

import java.net.InetAddress;

import source.ContentDataSource;
import org.fourthline.cling.model.message.OutgoingDatagramMessage;
import org.fourthline.cling.transport.spi.InitializationException;

/**
 * A runnable datagram server; initialize must run before the thread is started or send is called.
 */
public interface DatagramServer<C> extends Runnable {

    void send(OutgoingDatagramMessage msg);

    void initialize(final InetAddress bindAddress, final ContentDataSource dataSource, final DatagramCodec datagramCodec) throws InitializationException;

    void stop();

}
