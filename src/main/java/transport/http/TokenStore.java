package transport.http;

import app.discovery.rpc.Device2;
import app.discovery.rpc.ServiceDescription;
import java.util.HashMap;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * The token-store plugin of the platform (authenticated, encrypted connections). The platform
 * uses it only when it was given one (ServiceRegistry.hasService(TokenStore.class)); this app
 * installs none.
 */
public interface TokenStore {
    Object createAuthToken(Device2 remoteDevice, ServiceDescription service, TTransport transport) throws TTransportException;

    Object refreshAuthToken(ServiceDescription service) throws TTransportException;

    Object readToken(HashMap<String, String> headers);

    String encodeHeaders(Object token);

    ContentDataSource.TokenChecker createTokenChecker(TTransport transport, Object token, String channel, HashMap<String, String> headers);

    void clearTokens(String deviceUuid);

    WhisperLinkServerTransport wrap(TServerTransport serverTransport, ChannelCallback handler, String channel, boolean dataChannel, boolean reliable) throws TTransportException;

    TTransport wrapTransport(TTransport transport, Object a, Object b, Object c, Object d, Object e, Object f, Object g, int h, Object i, Object j, Object k) throws TTransportException;
}
