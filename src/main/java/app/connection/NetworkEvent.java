package app.connection;

import java.util.Collections;
import java.util.Set;

/**
 * A change of the device's network: whether it is connected at all, whether it is on a local
 * network (Wi-Fi/Ethernet), and the channels whose routes changed.
 */
public class NetworkEvent {
    public final boolean connected;
    public final boolean localNetwork;
    public final Set<String> changedChannels;

    public NetworkEvent(boolean connected, boolean localNetwork, Set<String> changedChannels) {
        this.connected = connected;
        this.localNetwork = localNetwork;
        this.changedChannels = changedChannels == null ? Collections.<String>emptySet() : changedChannels;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public boolean hasLocalNetwork() {
        return this.localNetwork;
    }

    public boolean affects(String channel) {
        return this.changedChannels.isEmpty() || this.changedChannels.contains(channel);
    }

    @Override
    public String toString() {
        return "NetworkEvent(connected=" + this.connected + ", local=" + this.localNetwork + ", channels=" + this.changedChannels + ")";
    }
}
