/*
 * A transport factory whose client transports are CacheTransport objects carrying only the target
 * address, secure or not. Its server transports are one shared RejectingServerTransport that
 * refuses every accept. It always reports itself available under the name "cache", and start and
 * stop do nothing. It orders itself against other prioritized factories by its options, which
 * carry priority 1.
 */
package transport.http;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class CacheTransportFactory implements TransportFactory {
    public ChannelOptions options;
    public static RejectingServerTransport sharedServerTransport;

    public static TServerTransport getSharedServerTransport() {
        // Created on the first call and reused for every later call, so both server-transport
        // methods hand out the same object whatever device or channel is given.
        if (sharedServerTransport == null) {
            sharedServerTransport = new RejectingServerTransport();
        }
        return sharedServerTransport;
    }

    @Override
    public ChannelOptions getOptions() {
        if (options == null) {
            options = new ChannelOptions();
            options.setPriority(1);
        }
        return options;
    }

    @Override
    public TServerTransport createServerTransport(String deviceId, int channel) throws TTransportException {
        return getSharedServerTransport();
    }

    @Override
    public TServerTransport createDataServerTransport(String deviceId, int channel) throws TTransportException {
        return getSharedServerTransport();
    }

    @Override
    public int compareTo(Prioritized another) {
        return getOptions().compareTo(another.getOptions());
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getName() {
        return "cache";
    }

    @Override
    public TTransport openClientTransport(String address, int channel) throws TTransportException {
        return new CacheTransport(address);
    }

    @Override
    public TTransport openClientTransportSecure(String address, int channel) throws TTransportException {
        return new CacheTransport(address);
    }
}
