package app.session;

import org.apache.thrift.transport.TTransport;

/**
 * The transport of the Thrift call the current thread serves (set by the server around each
 * connection it processes), so a service can tell who is calling.
 */
public final class SessionManager {
    private static final ThreadLocal<TTransport> current = new ThreadLocal<>();

    private SessionManager() {
    }

    public static TTransport getCurrentTransport() {
        return current.get();
    }

    public static void setCurrentTransport(TTransport transport) {
        if (transport == null) {
            current.remove();
        } else {
            current.set(transport);
        }
    }
}
