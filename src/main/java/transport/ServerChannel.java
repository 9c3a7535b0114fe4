package transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransportException;

/** An external channel the platform accepts connections on (e.g. "inet"). */
public interface ServerChannel {
    String getChannelName();

    TServerTransport createTransport() throws TTransportException;

    TServerTransport createSecureTransport() throws TTransportException;

    void start();

    void stop();
}
