/*
 * Declares a server that turns a stream request into a response, exposes its configuration, and
 * stops.
 */
package upnp.transport;

import org.jupnp.model.message.StreamRequestMessage;
import org.jupnp.model.message.StreamResponseMessage;

public interface StreamServer<C extends TransportConfig> {

    public StreamResponseMessage process(StreamRequestMessage requestMessage) throws InterruptedException;

    public C getConfiguration();

    public void stop();

}
