package transport.http;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * A transport layered on another one (the delegate in field transport); every call goes to the
 * delegate unless a subclass handles it.
 */
public abstract class LayeredTransport extends TTransport {
    public TTransport transport;

    protected LayeredTransport(TTransport transport) {
        this.transport = transport;
    }

    /** The app id the peer announced, as the layer below knows it (null for a plain socket). */
    public String getPeerAppId() {
        return this.transport instanceof LayeredTransport ? ((LayeredTransport) this.transport).getPeerAppId() : null;
    }

    public TTransport getInnerTransport() {
        return this.transport;
    }

    @Override
    public boolean isOpen() {
        return this.transport.isOpen();
    }

    @Override
    public void open() throws TTransportException {
        this.transport.open();
    }

    @Override
    public void close() {
        this.transport.close();
    }

    @Override
    public int read(byte[] buf, int off, int len) throws TTransportException {
        return this.transport.read(buf, off, len);
    }

    @Override
    public void write(byte[] buf, int off, int len) throws TTransportException {
        this.transport.write(buf, off, len);
    }

    @Override
    public void flush() throws TTransportException {
        this.transport.flush();
    }
}
