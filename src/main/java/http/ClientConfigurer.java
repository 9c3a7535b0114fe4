/*
 * Hook that edits the OkHttp builder during client creation.
 */
package http;

import okhttp3.OkHttpClient;

public interface ClientConfigurer {
    void configure(OkHttpClient.Builder builder);
}
