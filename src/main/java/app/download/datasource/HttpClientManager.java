/*
 * Builds and holds one process-wide OkHttp client for the download data sources, plus a cached
 * User-Agent string. init() assembles the client with a 20-second connect timeout, a hostname
 * check handed to the platform default verifier, a TLS socket factory chosen by SDK level and any
 * caller interceptors, then publishes it through static fields. getClient() refuses to hand the
 * client out until init() has run, and reset() withdraws it again. Because the state is static and
 * shared, init() has to run before the first request is built.
 */
package app.download.datasource;

import android.os.Build;

import com.dravovio.dl.stream.NoSSLv3SocketFactory;
import com.dravovio.dl.stream.TLSSocketFactory;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class HttpClientManager {
    public static final HttpClientManager INSTANCE = new HttpClientManager();

    /**
     * initialized and client are written together by init() and reset(); getClient() checks only
     * the flag.
     */
    public static boolean initialized;
    public static OkHttpClient client;
    /**
     * Filled lazily by getUserAgent() and not cleared by reset().
     */
    public static String userAgent;

    public static final boolean verifyHostname(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    /**
     * Throws IllegalStateException before init() or after reset() instead of returning null.
     */
    public static final OkHttpClient getClient() {
        if (initialized) {
            return client;
        } else {
            throw new IllegalStateException("Please init first!!!");
        }
    }

    /**
     * Passing nulls to init makes the context use the default key managers, trust managers and
     * random source; only the SDK 19 and lower branch of init() calls this.
     */
    public final SSLSocketFactory createTlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sc = SSLContext.getInstance("TLSv1");
        sc.init(null, null, null);
        return sc.getSocketFactory();
    }

    public final String getUserAgent() {
        String agent = userAgent;
        if (agent != null) {
            return agent;
        } else {
            // If http.agent is unset, string concatenation turns the null into the text "null",
            // giving "null XDL".
            String baseAgent = System.getProperty("http.agent") + " XDL";
            StringBuffer newAgent = new StringBuffer();

            for (int i = 0, length = baseAgent.length(); i < length; ++i) {
                char c = baseAgent.charAt(i);
                // characters outside printable ASCII are written as \\uXXXX escapes
                if (!(c > 31) || !(c < 127)) {
                    String escaped = String.format("\\u%04x", Arrays.copyOf(new Object[]{Integer.valueOf(c)}, 1));
                    newAgent.append(escaped);
                } else {
                    newAgent.append(c);
                }
            }

            // The escaping loop therefore runs once per process; a later change to http.agent is
            // not picked up.
            userAgent = newAgent.toString();
            return userAgent;
        }
    }

    public final void init(List<Interceptor> interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(20000L, TimeUnit.MILLISECONDS);
        builder.hostnameVerifier(HttpClientManager::verifyHostname);

        SSLSocketFactory socketFactory;
        X509TrustManager trustManager;
        try {
            // API levels above 19 use TLSSocketFactory directly, while 19 and below wrap the
            // factory from createTlsSocketFactory() in NoSSLv3SocketFactory; both take the first
            // trust manager from the same source.
            if (Build.VERSION.SDK_INT > 19) {
                socketFactory = new TLSSocketFactory();
                trustManager = TLSSocketFactory.Companion.getTrustManagers()[0];
            } else {
                socketFactory = new NoSSLv3SocketFactory(INSTANCE.createTlsSocketFactory());
                trustManager = TLSSocketFactory.Companion.getTrustManagers()[0];
            }

            builder.sslSocketFactory(socketFactory, trustManager);
        } catch (Exception e) {
            // the client falls back to the default TLS setup
        }

        // Interceptors are added in list order; a null list adds none.
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }

        // Calling init() again replaces the shared client, and callers that already hold the old
        // instance keep using it.
        client = builder.build();
        initialized = true;
    }

    public final void reset() {
        client = null;
        initialized = false;
    }
}
