package interceptors;

import java.io.IOException;
import java.util.Locale;

import app.context.AppContextHolder;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Marks API requests as the app's (X-Requested-With: package) and with the device language.
 */
public final class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (chain.request().header("X-Requested-With") == null && AppContextHolder.getAppContext() != null) {
            builder.header("X-Requested-With", AppContextHolder.getAppContext().getPackageName());
        }
        builder.header("Accept-Language", Locale.getDefault().toLanguageTag());
        return chain.proceed(builder.build());
    }
}
