package interceptors;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Gives every request an id of its own (X-Trace-Id) so a call can be followed in server logs.
 */
public final class TraceInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("X-Trace-Id", UUID.randomUUID().toString()).build());
    }
}
