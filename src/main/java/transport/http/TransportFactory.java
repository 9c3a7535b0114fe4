package transport.http;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/** An internal channel of the platform (the in-process "cache" channel, the "internal" one). */
public interface TransportFactory extends Prioritized {
    String getName();

    boolean isAvailable();

    void start();

    void stop();

    TServerTransport createServerTransport(String deviceId, int channel) throws TTransportException;

    TServerTransport createDataServerTransport(String deviceId, int channel) throws TTransportException;

    TTransport openClientTransport(String address, int channel) throws TTransportException;

    TTransport openClientTransportSecure(String address, int channel) throws TTransportException;
}
