/*
 * A server transport that never yields a connection: listen and close do nothing, and every accept
 * fails with TTransportException.
 */
package transport.http;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class RejectingServerTransport extends TServerTransport {

    @Override
    public TTransport acceptImpl() throws TTransportException {
        throw new TTransportException("Can't accept connections with this transport.");
    }

    @Override
    public void listen() throws TTransportException {

    }

    @Override
    public void close() {

    }
}
