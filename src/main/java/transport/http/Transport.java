package transport.http;

import app.discovery.rpc.Route;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import transport.ServerChannel;

/**
 * An external channel (LAN "inet", Wi-Fi "direct"): the route other devices reach this one on,
 * the server transport that accepts them, and client transports to their routes.
 */
public abstract class Transport implements ServerChannel, Prioritized {
    public ChannelOptions options;

    public abstract String getChannel();

    @Override
    public String getChannelName() {
        return getChannel();
    }

    public boolean isActive() {
        return true;
    }

    public boolean isSupported() {
        return isActive();
    }

    /** This device's route on the channel; null while the channel has none. */
    public abstract Route getRoute() throws TTransportException;

    public abstract TTransport openClientTransport(Route route, int timeoutMs) throws TTransportException;

    @Override
    public TServerTransport createSecureTransport() throws TTransportException {
        return createTransport();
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
        }
        return this.options;
    }

    @Override
    public int compareTo(Prioritized other) {
        return getOptions().compareTo(other.getOptions());
    }
}
