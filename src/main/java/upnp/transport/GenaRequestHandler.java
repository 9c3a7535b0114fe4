package upnp.transport;

import org.fourthline.cling.model.UnsupportedDataException;
import org.fourthline.cling.model.message.gena.IncomingEventRequestMessage;
import org.fourthline.cling.model.message.gena.OutgoingEventRequestMessage;

/**
 * Handles GENA event messages in both directions.
 */
public interface GenaRequestHandler {

    /**
     * Handle incoming genna request message.
     */
    public void receive(IncomingEventRequestMessage msg) throws UnsupportedDataException;

    /**
     * Handle outgoing genna request message.
     */
    public void send(OutgoingEventRequestMessage msg) throws UnsupportedDataException;

}
