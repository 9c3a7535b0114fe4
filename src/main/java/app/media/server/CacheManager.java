/*
 * Runs a local HTTP server on loopback port 59999 that streams decrypted files through Apache
 * HttpCore. start() creates a single ListenerThread, which accepts sockets and hands each bound
 * connection to its own ConnectionThread. That thread loops on HttpService.handleRequest, and
 * every request is routed to DecryptRequestHandler. All of a connection's requests run on one
 * thread, so the ThreadLocal SESSION filled by the handler belongs to that ConnectionThread, which
 * closes the stored stream and clears the slot when the connection ends.
 */
package app.media.server;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;

public class CacheManager {

    private static final int SERVER_PORT = 59999;
    // One session per connection thread, holding the stream currently served
    public static final ThreadLocal<Session> SESSION = new ThreadLocal<>();

    public Thread serverThread;

    /**
     * The shared instance is created the first time Holder is touched, and the public constructor
     * still allows other instances.
     */
    public static class Holder {
        public static CacheManager INSTANCE = new CacheManager();

        public static CacheManager getInstance() {
            return INSTANCE;
        }
    }

    public static CacheManager getInstance() {
        return Holder.getInstance();
    }

    public CacheManager() {
    }

    /**
     * Synchronized and guarded by serverThread, so only the first successful call starts a
     * listener. If ListenerThread's constructor throws, for example because the port is already
     * bound, the error is printed and serverThread stays null, so a later call tries again.
     */
    public synchronized void start() {
        if (serverThread == null) {
            try {
                serverThread = new ListenerThread();
                // A non-daemon listener keeps the JVM alive while it runs, unlike the daemon
                // connection threads.
                serverThread.setDaemon(false);
                serverThread.start();
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag that catching InterruptedException cleared.
                    Thread.currentThread().interrupt();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class Session {
        public DecryptedInputStream stream;

        public void close() throws IOException {
            if (stream != null) {
                stream.close();
            }
        }
    }

    public class ListenerThread extends Thread {
        public final HttpService service;
        public final ServerSocket serverSocket;
        public final HttpParams params;

        public ListenerThread() throws IOException {
            // Binds only to the loopback address with a backlog of 50, so only clients on the same
            // device can connect.
            serverSocket = new ServerSocket(SERVER_PORT, 50, InetAddress.getLoopbackAddress());
            params = new BasicHttpParams();
            // Every connection gets an 8000 ms socket timeout and 8192-byte buffers, with
            // TCP_NODELAY on and no stale-connection check.
            params.setIntParameter("http.socket.timeout", 8000).setIntParameter("http.socket.buffer-size", 8192).setBooleanParameter("http.connection.stalecheck", false).setBooleanParameter("http.tcp.nodelay", true).setParameter("http.origin-server", "HttpComponents/1.1");
            BasicHttpProcessor protocolProcessor = new BasicHttpProcessor();
            HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
            registry.register("*", new DecryptRequestHandler());
            service = new HttpService(protocolProcessor, new DefaultConnectionReuseStrategy(), new DefaultHttpResponseFactory());
            service.setHandlerResolver(registry);
            service.setParams(params);
        }

        @Override
        public void run() {
            while (true) {
                // The interrupt check runs only between accepts; a thread blocked in accept()
                // leaves the loop only when accept throws an InterruptedIOException.
                if (!Thread.interrupted()) {
                    try {
                        DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
                        Socket socket = serverSocket.accept();
                        conn.bind(socket, params);
                        ConnectionThread workerThread = new ConnectionThread(service, conn);
                        workerThread.setDaemon(true);
                        workerThread.start();
                    } catch (InterruptedIOException ex) {
                        break;
                    } catch (Exception e) {
                        // keep accepting further connections
                    }
                } else {
                    break;
                }
            }
        }
    }

    public class ConnectionThread extends Thread {

        public final HttpServerConnection connection;
        public final HttpService service;

        public ConnectionThread(HttpService service, HttpServerConnection connection) {
            this.service = service;
            this.connection = connection;
        }

        @Override
        public void run() {
            try {
                // One context is shared by all requests on this connection, so keep-alive requests
                // reuse it.
                HttpContext context = new BasicHttpContext(null);
                // Any exception ends the loop, which is how closed or timed-out connections
                // finish.
                while (!Thread.interrupted() && connection.isOpen()) {
                    service.handleRequest(connection, context);
                }
            } catch (ConnectionClosedException e) {
            } catch (IOException e) {
            } catch (HttpException e) {
            } catch (Exception e) {
            } finally {
                try {
                    connection.shutdown();
                } catch (Exception ignored) {
                }
                // Runs on this thread, the same thread whose SESSION the handler filled, so it
                // finds the stream of the last request.
                cleanupSession();
            }
        }

        public final void cleanupSession() {
            // After the stream is closed, the slot is emptied so a reused thread starts with no
            // session; exceptions from closing are swallowed.
            if (SESSION.get() != null) {
                Session session = SESSION.get();
                try {
                    if (session != null) {
                        session.close();
                    }
                    SESSION.set(null);
                    SESSION.remove();
                } catch (Exception ignored1) {
                }
            }
        }
    }
}
