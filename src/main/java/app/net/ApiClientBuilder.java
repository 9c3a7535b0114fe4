/*
 * Builds a Retrofit service whose OkHttp client combines fixed interceptors, caller-added ones and
 * ones supplied by the network config. The constructor turns on gson, trace, header, decrypt and
 * error handling and leaves logging off. The setters and addInterceptor change these before build2
 * reads them. build2 also reads the global network config for extra interceptors, a string
 * resolver for decryption and the choice of system SSL, so that config must be available when it
 * runs. Each call to build2 creates a new client and service.
 */
package app.net;

import androidx.annotation.NonNull;

import com.dravovio.nw.utils.CustomHostnameVerifier;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.player.host.StringResolver;
import app.retry.SslHelper;
import http.OkHttpEventReporter;
import interceptors.CommonParamsInterceptor;
import interceptors.DecryptInterceptor;
import interceptors.ErrorInterceptor;
import interceptors.HeaderInterceptor;
import interceptors.LoggingInterceptor;
import interceptors.TraceInterceptor;
import network.NetworkManager;

public class ApiClientBuilder {
    /**
     * Caller interceptors, added in build2 after CommonParamsInterceptor and before the
     * config-supplied ones.
     */
    public final List<Interceptor> interceptors;
    /**
     * Call adapter factories, registered with Retrofit in list order; no method here adds to it,
     * so callers fill the list directly.
     */
    public final List<CallAdapter.Factory> callAdapterFactories;
    /**
     * Converter factories, registered after the Gson factory when gson is enabled.
     */
    public final List<Converter.Factory> converterFactories;
    public String baseUrl;
    /**
     * The only flag the constructor leaves false, so logging is off by default.
     */
    public boolean loggingEnabled;
    public boolean decryptEnabled;
    public boolean gsonEnabled;
    public boolean traceEnabled;
    public boolean headerEnabled;
    public boolean errorEnabled;

    /**
     * Constructs an ApiClientBuilder with the required base URL.
     *
     * @param baseUrl The base URL of the API endpoint.
     */
    public ApiClientBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
        this.gsonEnabled = true;
        this.traceEnabled = true;
        this.headerEnabled = true;
        this.decryptEnabled = true;
        this.errorEnabled = true;
        this.interceptors = new ArrayList<>();
        this.callAdapterFactories = new ArrayList<>();
        this.converterFactories = new ArrayList<>();
    }

    public ApiClientBuilder addInterceptor(@NonNull Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    /**
     * Interceptors are added in this order: common params, then the caller's, then the config's,
     * then header, logging, error, decrypt and trace when enabled. OkHttp runs application
     * interceptors in that order on the request and in reverse on the response, so decrypt sees a
     * response before error and logging do.
     */
    public <T> T build2(Class<T> apiServiceClass) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // CommonParamsInterceptor always goes first
        builder.addInterceptor(new CommonParamsInterceptor());
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        // add interceptors supplied by the network config
        if (NetworkManager.requireConfig().getInterceptors() != null) {
            for (Interceptor i : NetworkManager.requireConfig().getInterceptors()) {
                builder.addInterceptor(i);
            }
        }

        if (this.headerEnabled) {
            builder.addInterceptor(new HeaderInterceptor());
        }

        if (this.loggingEnabled) {
            builder.addInterceptor(new LoggingInterceptor());
        }

        if (errorEnabled) {
            builder.addInterceptor(new ErrorInterceptor());
        }

        if (this.decryptEnabled) {
            // Decryption needs a resolver; without one, no DecryptInterceptor is added even when
            // decryptEnabled is true.
            StringResolver callback = NetworkManager.requireConfig().getStringResolver();
            if (callback != null) {
                builder.addInterceptor(new DecryptInterceptor(callback, OkHttpEventReporter.getInstance()));
            }
        }

        if (this.traceEnabled) {
            builder.addInterceptor(new TraceInterceptor());
        }

        // When system SSL is not used, a custom trust manager and socket factory replace the
        // defaults. If creating them throws, the exception is printed and the default socket
        // factory stays, but the custom hostname verifier is still set.
        if (!NetworkManager.requireConfig().useSystemSsl()) {
            try {
                X509TrustManager sslTrust = SslHelper.createTrustManager();
                SSLSocketFactory sslSocketFactory = SslHelper.createSocketFactory(sslTrust);
                // A null factory leaves the default SSL socket setup in place.
                if (sslSocketFactory != null) {
                    builder.sslSocketFactory(sslSocketFactory, sslTrust);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            builder.hostnameVerifier(new CustomHostnameVerifier());
        }

        // Connect, read and write timeouts are all 60 seconds.
        builder.connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);

        // Every built client reports its call events through the shared OkHttpEventReporter
        // factory.
        builder.eventListenerFactory(OkHttpEventReporter.getInstance().getFactory());

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        for (CallAdapter.Factory factory : callAdapterFactories) {
            retrofitBuilder.addCallAdapterFactory(factory);
        }

        if (this.gsonEnabled) {
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        }

        // add other converters
        for (Converter.Factory factory : converterFactories) {
            retrofitBuilder.addConverterFactory(factory);
        }

        // Retrofit validates baseUrl here, so a malformed value fails when the service is built
        // rather than on the first call.
        return retrofitBuilder.baseUrl(baseUrl).client(
                builder.build()).build().create(apiServiceClass);
    }

    /**
     * Enables or disables logging interceptor.
     *
     * @param enabled true to enable logging, false to disable.
     * @return ApiClientBuilder instance for method chaining.
     */
    public ApiClientBuilder setLoggingEnabled(boolean enabled) {
        this.loggingEnabled = enabled;
        return this;
    }

    /**
     * Turning this off skips DecryptInterceptor even when the config supplies a resolver.
     */
    public ApiClientBuilder setDecryptEnabled(boolean enabled) {
        this.decryptEnabled = enabled;
        return this;
    }
}
