package transport.http;

import org.apache.thrift.transport.TTransport;

/** Told when a WhisperLink connection has been opened on a transport. */
public interface ConnectionListener {
    void onConnected(TTransport transport);
}
