package internal;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import transport.http.ChannelOptions;
import transport.http.Prioritized;
import transport.http.TransportFactory;

/**
 * The "internal" channel between apps on this device: loopback sockets. The address of a service
 * is its loopback port.
 */
public class InternalTransportFactory implements TransportFactory {
    private ChannelOptions options;

    @Override
    public String getName() {
        return "internal";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public ChannelOptions getOptions() {
        if (this.options == null) {
            this.options = new ChannelOptions();
            this.options.setPriority(2);
        }
        return this.options;
    }

    @Override
    public int compareTo(Prioritized another) {
        return getOptions().compareTo(another.getOptions());
    }

    @Override
    public TServerTransport createServerTransport(String deviceId, int channel) throws TTransportException {
        return new TServerSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), channel));
    }

    @Override
    public TServerTransport createDataServerTransport(String deviceId, int channel) throws TTransportException {
        return createServerTransport(deviceId, channel);
    }

    @Override
    public TTransport openClientTransport(String address, int channel) throws TTransportException {
        // not opened: the caller (ServiceConnection, the router's bridge) opens it
        return new TSocket(InetAddress.getLoopbackAddress().getHostAddress(), Integer.parseInt(address));
    }

    @Override
    public TTransport openClientTransportSecure(String address, int channel) throws TTransportException {
        return openClientTransport(address, channel);
    }
}
