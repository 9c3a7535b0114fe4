/*
 * Declares a Runnable datagram server that initialize sets up with a bind address, a Router and a
 * DatagramCodec; it also offers send and stop.
 */
package upnp.transport;

import java.net.InetAddress;

import org.jupnp.transport.Router;
import org.jupnp.model.message.OutgoingDatagramMessage;
import org.jupnp.transport.spi.InitializationException;

public interface DatagramServer<C> extends Runnable {

    void send(OutgoingDatagramMessage msg);

    void initialize(final InetAddress bindAddress, final Router dataSource, final DatagramCodec datagramCodec) throws InitializationException;

    void stop();

}
