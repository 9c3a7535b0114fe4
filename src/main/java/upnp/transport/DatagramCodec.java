package upnp.transport;

import java.net.DatagramPacket;
import java.net.InetAddress;

import org.jupnp.model.UnsupportedDataException;
import org.jupnp.model.message.IncomingDatagramMessage;
import org.jupnp.model.message.OutgoingDatagramMessage;

/**
 * Encode / decode udp datagram.
 */
public interface DatagramCodec {

    /**
     * Encode outgoing message to datagram.
     */
    public DatagramPacket encode(OutgoingDatagramMessage msg) throws UnsupportedDataException;

    /**
     * Decode incoming datagram to message.
     */
    public IncomingDatagramMessage decode(final InetAddress srcAddress, final DatagramPacket datagram) throws UnsupportedDataException;

}
