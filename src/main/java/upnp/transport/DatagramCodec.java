package upnp.transport;

import java.net.DatagramPacket;
import java.net.InetAddress;

import org.fourthline.cling.model.UnsupportedDataException;
import org.fourthline.cling.model.message.IncomingDatagramMessage;
import org.fourthline.cling.model.message.OutgoingDatagramMessage;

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
