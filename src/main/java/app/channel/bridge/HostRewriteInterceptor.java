package app.channel.bridge;

import java.io.IOException;

import app.config2.ApiUrls;
import app.config2.AppSettings;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Routes every request to one API host while keeping the path and query.
 */
public final class HostRewriteInterceptor implements Interceptor {
    // Swaps the request host for the configured API host unless the test API is in use.
    @Override
    public Response intercept(Chain chain) throws IOException{
        final Request request;
        // The setting is read on each request, so switching the test API applies without
        // rebuilding the client.
        if(AppSettings.isUseTestApi()) {
            request = chain.request();
        } else {
            HttpUrl original = chain.request().url();
            // Only the host changes; scheme and port stay as they were in the original url.
            HttpUrl modified = original.newBuilder().host(ApiUrls.INSTANCE.getHost()).build();
            request = chain.request().newBuilder().url(modified).build();
        }
        return chain.proceed(request);
    }
}
