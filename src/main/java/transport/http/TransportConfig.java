/*
 * Immutable snapshot of an endpoint Route, a port and a backlog, filled from a mutable builder.
 * The with methods set builder fields, and build copies them into final fields through the static
 * peek accessors.
 */
package transport.http;

import app.discovery.rpc.Route;

public class TransportConfig {
    public final Route endpoint;
    public final int port;
    public final int backlog;

    public TransportConfig(TransportConfig.TransportConfigBuilder builder) {
        this.endpoint = TransportConfig.TransportConfigBuilder.peekEndpoint(builder);
        this.port = TransportConfig.TransportConfigBuilder.peekPort(builder);
        this.backlog = TransportConfig.TransportConfigBuilder.peekBacklog(builder);
    }

    public Route getEndpoint() {
        return this.endpoint;
    }

    public int getPort() {
        return this.port;
    }

    public int getBacklog() {
        return this.backlog;
    }

    public static class TransportConfigBuilder {
        /**
         * Fields left unset keep Java defaults: a null endpoint, and 0 for port and backlog.
         * Nothing validates them.
         */
        public Route endpoint;
        public int port;
        public int backlog;

        public TransportConfigBuilder() {
        }

        public TransportConfig.TransportConfigBuilder withEndpoint(Route endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public TransportConfig.TransportConfigBuilder withPort(int port) {
            this.port = port;
            return this;
        }

        public TransportConfig.TransportConfigBuilder withBacklog(int backlog) {
            this.backlog = backlog;
            return this;
        }

        /**
         * Each call makes a new config from the current values, so later with calls do not change
         * configs already built. The Route object itself is shared, not copied.
         */
        public TransportConfig build() {
            return new TransportConfig(this);
        }

        public static Route peekEndpoint(TransportConfig.TransportConfigBuilder builder) {
            return builder.endpoint;
        }

        public static int peekPort(TransportConfig.TransportConfigBuilder builder) {
            return builder.port;
        }

        public static int peekBacklog(TransportConfig.TransportConfigBuilder builder) {
            return builder.backlog;
        }
    }
}
