package transport.http;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * A server transport layered on another one: listen, close and interrupt go to the wrapped
 * transport; subclasses wrap what acceptImpl returns.
 */
public abstract class AbstractServerTransport extends TServerTransport {
    public final TServerTransport serverTransport;

    protected AbstractServerTransport(TServerTransport serverTransport) {
        this.serverTransport = serverTransport;
    }

    @Override
    public void listen() throws TTransportException {
        this.serverTransport.listen();
    }

    @Override
    public void close() {
        this.serverTransport.close();
    }

    @Override
    public void interrupt() {
        this.serverTransport.interrupt();
    }
}
