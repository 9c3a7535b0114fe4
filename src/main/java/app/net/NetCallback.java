/*
 * Request callback that parses a JSON response body into T. It decrypts selected fields first and
 * reports each request to NetLogHelper when reporting is enabled. parse runs parseData and then
 * logResult. startRequest stamps startTime so that reports carry elapsed milliseconds. Failed
 * calls are reported with zero time, and non-2xx responses with their elapsed time before the base
 * class handles them. T is read from the generic superclass, so the class is used through a
 * subclass that names T.
 */
package app.net;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.dravovio.nw.publish.config.NetLogHelper;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import app.player.host.StringResolver;
import http.BaseCacheRequest;
import network.NetworkManager;
import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class NetCallback<T> extends BaseCacheRequest<T> {

    /**
     * Top-level response fields that may hold encrypted strings; subclasses can override
     * getDecryptFields to change this set.
     */
    public static final String[] DECRYPT_FIELDS = new String[]{"data", "opdata"};
    public String url;                               // Request URL
    public long startTime;                           // Request start time
    public BaseCacheRequest.Builder<T> request2;

    /**
     * url is taken from the builder's path so that log reports can name the request.
     */
    public NetCallback(BaseCacheRequest.Builder<T> request) {
        super(request);
        this.request2 = request;
        this.url = request.path;
    }

    public static Map<String, String> getCommonHeaders() {
        return NetworkManager.getConfigParams();
    }

    /**
     * True only for non-empty JSON whose top-level status is 1. A missing status reads as 0, and a
     * parse error returns false. Example: {"status":1} gives true, {"code":1} gives false.
     */
    public static boolean isSuccessJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            if (jsonObject.optInt("status") == 1) {
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public final T parse(Response response, @NonNull String content) throws Exception {
        // Parsing comes before logging, so if parseData throws, this response gets no report from
        // logResult.
        T t = parseData(content);
        logResult(content);
        return t;
    }

    @Override
    public void startRequest() {
        // Stamped before the base class starts the request, so the elapsed times cover the whole
        // call.
        startTime = System.currentTimeMillis();
        super.startRequest();
    }

    @Override
    public String buildUrl(BaseCacheRequest.Builder<T> builder) {
        return super.buildUrl(builder);
    }

    public boolean shouldDecrypt() {
        // Decryption follows the global network config, not a per-request setting.
        return NetworkManager.requireConfig().isEncryptionEnabled();
    }

    public String decryptField(String dataField) {
        StringResolver callback = NetworkManager.requireConfig().getStringResolver();
        // Without a resolver, the input is returned unchanged.
        if (callback != null) {
            String value = callback.translate(dataField);
            return value;
        }

        return dataField;
    }

    public String[] getDecryptFields() {
        return NetCallback.DECRYPT_FIELDS;
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        super.onFailure(call, exception);
        if (NetLogHelper.getInstance().isEnabled()) {
            // A transport failure is reported as unsuccessful, with the third flag set and a
            // duration of zero.
            NetLogHelper.getInstance().report(url, false, true, 0);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Only non-2xx responses are reported here; successful ones are reported from logResult
        // after parsing.
        if (NetLogHelper.getInstance().isEnabled() && !response.isSuccessful()) {
            NetLogHelper.getInstance().report(url, false, false, System.currentTimeMillis() - startTime);
        }

        super.onResponse(call, response);
    }

    public final void logResult(String response) {
        // return if event reporting is disabled
        if (!NetLogHelper.getInstance().isEnabled()) {
            return;
        }

        // Stays true when the body has no status field, is not a JSON object or has a non-numeric
        // status, because those cases either skip the check or throw into the catch below.
        boolean success = true;
        // return if response is empty
        if (TextUtils.isEmpty(response)) {
            return;
        }

        try {
            JsonElement element = jsonParser.parse(response);
            if (element.getAsJsonObject().has("status")) {
                success = element.getAsJsonObject().get("status").getAsInt() == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetLogHelper.getInstance().report(url, success, false, System.currentTimeMillis() - startTime);
    }

    public T parseData(String content) {
        // With decryption on, je must be a JSON object, because getAsJsonObject throws otherwise.
        JsonElement je = jsonParser.parse(content);
        if (shouldDecrypt()) {
            // Each listed field that holds a JSON string is replaced by the parse of its resolved
            // text; objects, numbers and absent fields are left alone. Example:
            // {"data":"<text>","status":1} becomes {"data":{...},"status":1} before Gson maps it.
            for (String df : getDecryptFields()) {
                if (!TextUtils.isEmpty(df) && je.getAsJsonObject().has(df)
                        && je.getAsJsonObject().get(df).isJsonPrimitive()
                        && je.getAsJsonObject().get(df).getAsJsonPrimitive().isString()) {
                    String decryptingData = decryptField(je.getAsJsonObject().get(df).getAsString());
                    JsonElement deElement = jsonParser.parse(decryptingData);
                    je.getAsJsonObject().add(df, deElement);
                }
            }
        }

        return gson.fromJson(je, getResultType());
    }

    public Type getResultType() {
        // Reads T from the type arguments of the direct superclass. Example: class UserCallback
        // extends NetCallback<User> yields User.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

}
