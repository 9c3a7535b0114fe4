package app.service;

import app.connection.BitFlags;
import app.discovery.rpc.AccessLevel;
import app.discovery.rpc.ConnectionFlags;
import app.discovery.rpc.EncryptionType;
import app.discovery.rpc.ServiceDescription;

/** What the service router checks of a service before it routes a connection to it. */
public final class ServiceInfo {
    public final ServiceDescription description;

    public ServiceInfo(ServiceDescription description) {
        this.description = description;
    }

    public String getName() {
        return this.description.getSid();
    }

    public boolean requiresSymmetricDiscovery() {
        return BitFlags.hasFlag(this.description.flags, ConnectionFlags.REQUIRE_SYMMETRIC_DISCOVERY);
    }

    /** Reachable from this device only. */
    public boolean isLocalOnly() {
        return BitFlags.hasFlag(this.description.getAccessLevel(), AccessLevel.LOCAL);
    }

    /** Reached over the secure (encrypted) port. */
    public boolean isSecure() {
        return this.description.getSecurityLevel() != EncryptionType.NO_ENCRYPTION.getValue();
    }
}
