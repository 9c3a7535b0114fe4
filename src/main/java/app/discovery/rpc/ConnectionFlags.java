/*
 * Named integer constants implementing Thrift's TEnum. Each nonzero value is a distinct power of
 * two (1, 2, 4, 8, 16), so each occupies its own bit, and EMPTY_FLAGS is zero. findByName maps a
 * constant's name back to its shared instance.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class ConnectionFlags implements TEnum, Serializable {
    public final int value;

    public ConnectionFlags(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * The match is exact and case-sensitive and returns the shared static instance. Any other
     * string, including null, falls through every check and yields null.
     */
    public static ConnectionFlags findByName(String name) {
        if ("EMPTY_FLAGS".equals(name)) return EMPTY_FLAGS;
        if ("REQUIRE_DEVICE_CONN_INFO".equals(name)) return REQUIRE_DEVICE_CONN_INFO;
        if ("REQUIRE_DEVICE".equals(name)) return REQUIRE_DEVICE;
        if ("CONNECTABLE_WHILE_SLEEPING".equals(name)) return CONNECTABLE_WHILE_SLEEPING;
        if ("REQUIRE_SYMMETRIC_DISCOVERY".equals(name)) return REQUIRE_SYMMETRIC_DISCOVERY;
        if ("HIGH_BANDWIDTH".equals(name)) return HIGH_BANDWIDTH;
        return null;
    }

    public static final ConnectionFlags EMPTY_FLAGS = new ConnectionFlags(0);
    public static final ConnectionFlags REQUIRE_DEVICE_CONN_INFO = new ConnectionFlags(1);
    public static final ConnectionFlags REQUIRE_DEVICE = new ConnectionFlags(2);
    public static final ConnectionFlags CONNECTABLE_WHILE_SLEEPING = new ConnectionFlags(4);
    public static final ConnectionFlags REQUIRE_SYMMETRIC_DISCOVERY = new ConnectionFlags(8);
    public static final ConnectionFlags HIGH_BANDWIDTH = new ConnectionFlags(16);
}
