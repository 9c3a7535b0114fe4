/*
 * Declares an HTTP transport that takes an executor, starts, maps paths to RequestHandlers, and
 * reads or writes integers at resource URIs, with readInt also taking a default value.
 */
package upnp.transport;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import handler.RequestHandler;

public interface HttpTransport {

    public void setExecutor(ExecutorService executor);
    
    public void start();
    
    public void registerHandler(String path, RequestHandler handler);
    
    public int readInt(final String resourceUri, final int defaultValue) throws IOException;
    
    public void writeInt(final String resourceUri, final int value);
    
}
