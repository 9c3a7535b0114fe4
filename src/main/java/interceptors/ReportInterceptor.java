package interceptors;

import java.io.IOException;

import http.ValueReporter;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Hands the time of each call (ms, by path) to the legacy client's value reporter.
 */
public final class ReportInterceptor implements Interceptor {
    private final ValueReporter reporter;

    public ReportInterceptor(ValueReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        if (reporter != null) {
            reporter.report("net_time", request.url().encodedPath(), System.currentTimeMillis() - start);
        }
        return response;
    }
}
