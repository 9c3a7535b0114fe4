/*
 * Maps address strings to objects in one static table, and provides a transport that holds only
 * such an address and moves no bytes: it always reports itself open, open and close do nothing,
 * and each read or write throws.
 */
package transport.http;

import java.util.Hashtable;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class CacheTransport extends TTransport {
    /**
     * Shared by all instances and threads. Registering an address again replaces its object, and
     * lookup gives null for an address never registered or already removed.
     */
    public static final Hashtable<String, Object> registry = new Hashtable<>();
    public String address;

    public CacheTransport(String address) {
        this.address = address;
    }

    public static Object lookup(String address) {
        return registry.get(address);
    }

    public static void unregister(String address) {
        registry.remove(address);
    }

    public String getAddress() {
        return this.address;
    }

    public static void register(String address, Object svr) {
        registry.put(address, svr);
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public void open() throws TTransportException {

    }

    @Override
    public void close() {

    }

    @Override
    public int read(byte[] buf, int off, int len) throws TTransportException {
        throw new TTransportException("Should not be read!!");
    }

    @Override
    public void write(byte[] buf, int off, int len) throws TTransportException {
        throw new TTransportException("Should not be written to!!");
    }
}
