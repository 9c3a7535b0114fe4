package interceptors;

import java.io.IOException;
import java.util.Map;

import network.NetworkManager;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the network config's common parameters to every request: to the fields of a form POST, to
 * the query of anything else. A parameter the request already has is kept.
 */
public final class CommonParamsInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Map<String, String> params = NetworkManager.getConfigParams();
        if ("POST".equals(request.method()) && request.body() instanceof FormBody) {
            FormBody old = (FormBody) request.body();
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                boolean present = false;
                for (int i = 0; i < old.size(); i++) {
                    if (old.name(i).equals(e.getKey())) present = true;
                }
                if (!present) body.add(e.getKey(), e.getValue());
            }
            for (int i = 0; i < old.size(); i++) {
                body.addEncoded(old.encodedName(i), old.encodedValue(i));
            }
            request = request.newBuilder().method(request.method(), body.build()).build();
        } else if (!"POST".equals(request.method())) {
            HttpUrl.Builder url = request.url().newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (request.url().queryParameter(e.getKey()) == null) url.addQueryParameter(e.getKey(), e.getValue());
            }
            request = request.newBuilder().url(url.build()).build();
        }
        return chain.proceed(request);
    }
}
