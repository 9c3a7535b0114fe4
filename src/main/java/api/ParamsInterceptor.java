/*
 * Rewrites outgoing POST requests whose body is not a FormBody so that their parameters travel
 * encrypted in the URL. Non-empty query parameters are taken out of the URL and merged with the
 * non-empty config values from NetworkManager into one map, which is turned into JSON, encrypted
 * with AesCipher.encryptRandom and appended as the request_data query parameter. Every other
 * request, including Retrofit's form-encoded calls, proceeds unchanged.
 */
package api;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import crypto.AesCipher;

import network.NetworkManager;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.util3.JsonUtils;

public final class ParamsInterceptor implements Interceptor {
    public static final Companion companion = new Companion();

    public static final class Companion {
        public Companion() {
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if ("POST".equals(request.method()) && !(request.body() instanceof FormBody)) {
            Map<String, String> allParams = NetworkManager.getConfigParams();
            // Insertion order sets the JSON key order, and a config entry whose key also came from
            // the URL overwrites the URL value in place. Example: URL a=1&b= with config {b=2,
            // c=""} yields {a=1, b=2}, while the empty b stays in the URL.
            Map<String, String> originParams = new LinkedHashMap<>();
            HttpUrl oldUrl = request.url();
            HttpUrl.Builder newUrl = oldUrl.newBuilder();
            // Move non-empty query parameters into the encrypted payload
            for (String it : oldUrl.queryParameterNames()) {
                boolean empty = false;
                // queryParameter returns only the first value of a name while
                // removeAllQueryParameters drops all of them, so for a repeated name only the
                // first value reaches the payload.
                if (oldUrl.queryParameter(it) == null || oldUrl.queryParameter(it).length() == 0) {
                    empty = true;
                }
                if (!empty) {
                    String queryParameter2 = oldUrl.queryParameter(it);
                    String oldValue = Objects.requireNonNull(queryParameter2);
                    originParams.put(it, oldValue);
                    newUrl.removeAllQueryParameters(it);
                }
            }
            Iterator<Map.Entry<String, String>> it_iterator = allParams.entrySet().iterator();
            while (it_iterator.hasNext()) {
                Map.Entry<String, String> it2 = it_iterator.next();
                CharSequence key = it2.getKey();
                if (!(key == null || key.length() == 0)) {
                    CharSequence charSequence = it2.getValue();
                    if (!(charSequence == null || charSequence.length() == 0)) {
                        String k = it2.getKey();
                        String value = it2.getValue();
                        originParams.put(k, value);
                    }
                }
            }
            HttpUrl.Builder httpUrl = newUrl;
            String encryptRandom = AesCipher.encryptRandom(encodeParams(originParams));
            httpUrl.addQueryParameter("request_data", encryptRandom);
            // anm is also added to the plain URL, so the receiver gets it both inside and outside
            // the encrypted data.
            if (allParams.containsKey("anm")) {
                CharSequence anm = allParams.get("anm");
                if (!(anm == null || anm.length() == 0)) {
                    newUrl.addQueryParameter("anm", allParams.get("anm"));
                }
            }
            HttpUrl url = newUrl.build();
            Request newRequest = request.newBuilder().url(url).build();
            Response proceed = chain.proceed(newRequest);
            return proceed;
        }
        Response proceed2 = chain.proceed(request);
        return proceed2;
    }

    public final String encodeParams(Map<String, String> params) {
        return JsonUtils.toJson(params);
    }
}
