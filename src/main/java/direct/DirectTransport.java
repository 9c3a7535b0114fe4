package direct;

import app.discovery.rpc.Route;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import transport.http.Transport;

/**
 * The Wi-Fi Direct channel "wfd". Phones have no Wi-Fi Direct service for WhisperLink, so the
 * channel stays inactive: no route, and no connection can be opened on it.
 */
public class DirectTransport extends Transport {
    @Override
    public String getChannel() {
        return "wfd";
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public Route getRoute() {
        return null;
    }

    @Override
    public TServerTransport createTransport() throws TTransportException {
        throw new TTransportException(TTransportException.NOT_OPEN, "Wi-Fi Direct channel is not available");
    }

    @Override
    public TTransport openClientTransport(Route route, int timeoutMs) throws TTransportException {
        throw new TTransportException(TTransportException.NOT_OPEN, "Wi-Fi Direct channel is not available");
    }
}
