/*
 * Base for okhttp requests that holds the method code, URL, dispatching client and mutable header
 * and parameter maps, and converts the headers into okhttp Headers; concrete subclasses supply the
 * callback and parsing.
 */
package http;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.Headers;

public abstract class BaseRequest<T> implements Callback, ResponseParser<T> {
    public int method;
    public String url;
    public HttpClient dispatcher;
    public Map<String, String> headers;
    public Map<String, String> extraParams;
    public BaseRequest self;

    public BaseRequest(int method, String url, HttpClient dispatcher){
        this.method = method;
        this.url = url;
        this.self = this;
        this.headers = new HashMap<>();
        this.extraParams = new HashMap<>();
        this.dispatcher = dispatcher;
    }

    public Headers buildHeaders(){
        Headers.Builder builder = new Headers.Builder();
        // Returns null rather than an empty Headers when there are no headers; the map is locked
        // while copying, so writers that also lock it cannot change it mid-iteration.
        if(headers != null && !headers.isEmpty()){
            synchronized (headers){
                String key ;
                for (Map.Entry<String, String> objectObjectEntry : headers.entrySet()) {
                    key = objectObjectEntry.getKey();
                    builder.add(key, headers.get(key));
                }
            }
        }else {
            return null;
        }
        return builder.build();
    }

    public void submit(){
        dispatcher.cancelByTag(this);
    }
}
