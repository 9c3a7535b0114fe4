package remote;

import android.content.Context;
import android.net.wifi.WifiManager;
import app.discovery.rpc.Route;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import policy.RefreshPolicy;
import transport.http.Transport;

/**
 * The LAN channel "inet": TCP sockets. Its route is this device's IPv4 address and the port its
 * server socket listens on.
 */
public class RemoteTransport extends Transport {
    public final Context context;
    public final RefreshPolicy refreshPolicy;
    private TServerSocket serverSocket;

    public RemoteTransport(Context context, RefreshPolicy refreshPolicy) {
        this.context = context;
        this.refreshPolicy = refreshPolicy;
    }

    @Override
    public String getChannel() {
        return "inet";
    }

    @Override
    public synchronized TServerTransport createTransport() throws TTransportException {
        if (this.serverSocket == null) {
            this.serverSocket = new TServerSocket(new InetSocketAddress(0));
        }
        return this.serverSocket;
    }

    @Override
    public synchronized void stop() {
        if (this.serverSocket != null) {
            this.serverSocket.close();
            this.serverSocket = null;
        }
    }

    @Override
    public boolean isActive() {
        return localAddress() != null;
    }

    @Override
    public synchronized Route getRoute() throws TTransportException {
        String address = localAddress();
        if (address == null || this.serverSocket == null) {
            return null;
        }
        Route route = new Route();
        route.setIpv4(address);
        route.setUnsecurePort(this.serverSocket.getServerSocket().getLocalPort());
        return route;
    }

    @Override
    public TTransport openClientTransport(Route route, int timeoutMs) throws TTransportException {
        // not opened: the caller (ServiceConnection) opens it
        return new TSocket(route.getIpv4(), route.unsecurePort, timeoutMs);
    }

    /**
     * The first non-loopback IPv4 address of the device, or null offline; the setting
     * "whisperlink.inet.address" names the address to use instead (127.0.0.1 for tests on one host).
     */
    public static String localAddress() {
        String setting = System.getProperty("whisperlink.inet.address");
        if (setting != null) {
            return setting;
        }
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof java.net.Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
            // no usable interface
        }
        return null;
    }
}
