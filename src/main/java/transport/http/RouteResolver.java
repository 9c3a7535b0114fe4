package transport.http;

import app.discovery.rpc.Route;
import org.apache.thrift.transport.TTransport;

/** Works out the route of a connecting device from its connection metadata on a channel. */
public interface RouteResolver {
    Route resolveRoute(String connectionMetadata, TTransport transport);
}
