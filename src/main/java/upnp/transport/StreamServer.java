package upnp.transport;

import org.fourthline.cling.model.message.StreamRequestMessage;
import org.fourthline.cling.model.message.StreamResponseMessage;

/**
 * Turns one stream request into its response; process may block and be interrupted.
 */
public interface StreamServer<C extends TransportConfig> {

    public StreamResponseMessage process(StreamRequestMessage requestMessage) throws InterruptedException;

    public C getConfiguration();

    public void stop();

}
