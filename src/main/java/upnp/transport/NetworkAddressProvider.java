/*
 * Declares the network settings a transport can query: addresses, interfaces, port, IPv6 use, TTL,
 * the loopback address and MAC addresses. findBindAddress takes an interface, an IPv6 flag and an
 * address, and may throw IllegalStateException.
 */
package upnp.transport;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Iterator;

/**
 * Network address and interface provider.
 *
 */
public interface NetworkAddressProvider {

    /**
     * All ip addresses which are thinked as available.
     */
    public Iterator<InetAddress> getAddresses();
    
    public int getPort();

    public InetAddress findBindAddress(NetworkInterface nif, boolean ipv6, InetAddress bindAddress) throws IllegalStateException;

    public Iterator<NetworkInterface> getNetworkInterfaces();
    
    public boolean isUseIpv6();
    
    public int getTtl();
    
    public InetAddress getLoopbackAddress();
    
    public byte[] getMacAddress(InetAddress ip);

}
