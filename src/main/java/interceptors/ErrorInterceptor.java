package interceptors;

import java.io.IOException;

import com.dravovio.nw.publish.config.NetLogHelper;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports failed calls (no answer, or an error status) to the net log; the failure itself goes on
 * to the caller unchanged.
 */
public final class ErrorInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            NetLogHelper.getInstance().report(request.url().encodedPath(), false, true, System.currentTimeMillis() - start);
            throw e;
        }
        if (!response.isSuccessful()) {
            NetLogHelper.getInstance().report(request.url().encodedPath(), false, false, System.currentTimeMillis() - start);
        }
        return response;
    }
}
