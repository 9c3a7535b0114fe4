package network;

import app.player.host.StringResolver;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

/**
 * How the app's HTTP clients are set up: extra interceptors, the resolver that decrypts encoded
 * answer fields, whether the system TLS setup is kept, whether request data is sent encrypted, and
 * whether calls are logged.
 */
public final class NetworkConfig {
    private final List<Interceptor> interceptors;
    private final StringResolver stringResolver;
    private final boolean useSystemSsl;
    private final boolean encryptionEnabled;
    private final boolean logEnabled;

    public NetworkConfig(List<Interceptor> interceptors, StringResolver stringResolver, boolean useSystemSsl, boolean encryptionEnabled, boolean logEnabled) {
        this.interceptors = interceptors == null ? new ArrayList<>() : interceptors;
        this.stringResolver = stringResolver;
        this.useSystemSsl = useSystemSsl;
        this.encryptionEnabled = encryptionEnabled;
        this.logEnabled = logEnabled;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public StringResolver getStringResolver() {
        return stringResolver;
    }

    public boolean useSystemSsl() {
        return useSystemSsl;
    }

    public boolean isEncryptionEnabled() {
        return encryptionEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }
}
