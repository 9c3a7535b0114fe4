package interceptors;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.player.host.StringResolver;
import http.OkHttpEventReporter;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Answers of the app's API carry their payload encoded in the string fields "data" / "opdata":
 * this replaces them with what the resolver translates them to, before the converter reads the
 * body. Bodies that are not such JSON objects pass unchanged.
 */
public final class DecryptInterceptor implements Interceptor {
    private static final String[] FIELDS = {"data", "opdata"};
    private final StringResolver resolver;
    private final OkHttpEventReporter reporter;

    public DecryptInterceptor(StringResolver resolver, OkHttpEventReporter reporter) {
        this.resolver = resolver;
        this.reporter = reporter;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (body == null || !response.isSuccessful()) {
            return response;
        }
        MediaType type = body.contentType();
        String text = body.string();
        try {
            JSONObject json = new JSONObject(text);
            for (String field : FIELDS) {
                Object value = json.opt(field);
                if (value instanceof String) {
                    String plain = resolver.translate((String) value);
                    if (plain != null) {
                        json.put(field, parse(plain));
                    }
                }
            }
            text = json.toString();
        } catch (JSONException e) {
            // not a JSON object: passed on as it came
        }
        return response.newBuilder().body(ResponseBody.create(text, type)).build();
    }

    private static Object parse(String plain) {
        String trimmed = plain.trim();
        try {
            if (trimmed.startsWith("{")) return new JSONObject(trimmed);
            if (trimmed.startsWith("[")) return new org.json.JSONArray(trimmed);
        } catch (JSONException ignored) {
        }
        return plain;
    }
}
