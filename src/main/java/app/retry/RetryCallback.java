/*
 * Wraps a response callback and retries failed requests up to maxRetries times before passing the
 * error on.
 */
package app.retry;

import app.net.NetCallback;

import http.HttpCallRequest;

/**
 * @Description: 网络重试
 */
public class RetryCallback<T> implements HttpCallRequest.ResponseCallback<T> {
    public HttpCallRequest.ResponseCallback<T> delegate;
    public int maxRetries;
    public int retryCount;


    public RetryCallback(int maxRetries, HttpCallRequest.ResponseCallback<T> delegate) {
        this.maxRetries = maxRetries;
        this.delegate = delegate;
    }


    @Override
    public void onSuccess(T result, Object tag, boolean fromCache) {
        if (delegate != null) {
            delegate.onSuccess(result, tag, fromCache);
        }
    }

    @Override
    public void onError(Exception e, Object tag) {
        if (delegate != null) {
            // Each error below the limit uses up one retry even when the tag cannot restart; with
            // maxRetries 2, the first two errors restart the NetCallback tag and the third goes to
            // the delegate.
            if (retryCount < maxRetries) {
                retryCount++;
                if (tag instanceof NetCallback) {
                    NetCallback call = (NetCallback) tag;
                    call.startRequest();
                    return;
                }
            }
            delegate.onError(e, tag);
        }
    }


}
