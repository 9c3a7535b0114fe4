/*
 * Wraps an OkHttpClient with three services: dispatching calls, posting work to the Android main
 * thread, and evicting disk-cache entries. HttpCallRequest uses an instance as its dispatcher,
 * sending requests through enqueue and callbacks through post.
 */
package http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import app.util.PLog;

public class HttpClient {
    /**
     * 20 MiB (20 × 1024 × 1024 bytes). The timeouts below are in seconds.
     */
    public static int cacheSize = 20971520;
    public static int connectTimeout = 12;
    public static int readTimeout = 30;
    public static int writeTimeout = 12;
    public OkHttpClient client;
    public Handler mainHandler = new Handler(Looper.getMainLooper());


    public HttpClient(OkHttpClient okHttpClient2) {
        this.client = okHttpClient2;
    }

    /**
     * Checks both queued and running calls, so a matching request is cancelled whether or not it
     * has started. The tag must be non-null.
     */
    public void cancelByTag(Object obj) {
        for (Call call : this.client.dispatcher().queuedCalls()) {
            if (obj.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call2 : this.client.dispatcher().runningCalls()) {
            if (obj.equals(call2.request().tag())) {
                call2.cancel();
            }
        }
    }

    public void enqueue(Request request, Callback callback) {
        this.client.newCall(request).enqueue(callback);
    }

    public void post(Runnable runnable) {
        this.mainHandler.post(runnable);
    }

    /** Removes every HTTP cache entry whose URL contains the request's URL. */
    public synchronized void clearCache(BaseRequest baseRequest) {
        try {
            Iterator<String> urls = this.client.cache().urls();
            String str = baseRequest.url;
            while (urls.hasNext()) {
                String str2 = urls.next();
                if (!TextUtils.isEmpty(str2) && str2.contains(str)) {
                    PLog.verbose("http_log_tag", "clear cache:" + str2);
                    urls.remove();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public OkHttpClient getClient() {
        return this.client;
    }
}
