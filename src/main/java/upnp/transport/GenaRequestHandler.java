package upnp.transport;

import org.jupnp.model.UnsupportedDataException;
import org.jupnp.model.message.gena.IncomingEventRequestMessage;
import org.jupnp.model.message.gena.OutgoingEventRequestMessage;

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
