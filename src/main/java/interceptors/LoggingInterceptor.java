package interceptors;

import java.io.IOException;

import app.util.PLog;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each call: method, URL, status and time.
 */
public final class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        PLog.debug("HttpLog", request.method() + " " + request.url() + " -> " + response.code() + " (" + (System.currentTimeMillis() - start) + " ms)");
        return response;
    }
}
