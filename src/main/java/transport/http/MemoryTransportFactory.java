package transport.http;

import app.connection.BridgeExecutor;
import app.connection.Log2;
import app.session.SessionManager;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.util.Hashtable;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TIOStreamTransport;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import server.Processor;

/**
 * The platform's "memory" channel to the services it serves in its own process (the system
 * services): a client transport is an in-memory byte channel whose far end the service's
 * processor serves. The far end reads the WhisperLink header that the registrar's wrapper sends
 * for the router, and answers it before the router starts copying bytes.
 */
public class MemoryTransportFactory implements TransportFactory {
    /** Processors served on the channel, by service id. */
    public static final Hashtable<String, Processor> processors = new Hashtable<>();
    public ChannelOptions options;

    public static void register(String address, Processor processor) {
        processors.put(address, processor);
    }

    public static void unregister(String address) {
        processors.remove(address);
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
    public int compareTo(Prioritized another) {
        return getOptions().compareTo(another.getOptions());
    }

    @Override
    public String getName() {
        return "memory";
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
    public TServerTransport createServerTransport(String deviceId, int channel) throws TTransportException {
        return CacheTransportFactory.getSharedServerTransport();
    }

    @Override
    public TServerTransport createDataServerTransport(String deviceId, int channel) throws TTransportException {
        return CacheTransportFactory.getSharedServerTransport();
    }

    @Override
    public TTransport openClientTransport(final String address, int channel) throws TTransportException {
        final Processor processor = processors.get(address);
        if (processor == null) {
            return null;
        }
        try {
            Pipe toService = Pipe.open();
            Pipe fromService = Pipe.open();
            final TTransport serviceSide = new TIOStreamTransport(Channels.newInputStream(toService.source()),
                    Channels.newOutputStream(fromService.sink()));
            BridgeExecutor.execute("MemoryChannel_" + address, new Runnable() {
                @Override
                public void run() {
                    serve(processor, serviceSide);
                }
            });
            return new TIOStreamTransport(Channels.newInputStream(fromService.source()), Channels.newOutputStream(toService.sink()));
        } catch (IOException e) {
            throw new TTransportException(e);
        }
    }

    @Override
    public TTransport openClientTransportSecure(String address, int channel) throws TTransportException {
        return openClientTransport(address, channel);
    }

    /** Serves one connection: the header first (answered at once), then the calls until it closes. */
    public final void serve(Processor processor, TTransport serviceSide) {
        WhisperLinkTransport server = new WhisperLinkTransport(serviceSide, null, getName(), true);
        SessionManager.setCurrentTransport(server);
        try {
            server.open();
            server.writeResponseHeaders();
            TProtocol protocol = server.getProtocol();
            TProcessor tProcessor = processor.getProcessor();
            while (tProcessor.process(protocol, protocol)) {
            }
        } catch (TException e) {
            Log2.debug("MemoryTransportFactory", "Memory connection to " + processor.getDescription().getSid() + " ended: " + e.getMessage());
        } finally {
            SessionManager.setCurrentTransport(null);
            server.close();
        }
    }
}
