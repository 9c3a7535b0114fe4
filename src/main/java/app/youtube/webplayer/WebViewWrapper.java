/*
 * Abstracts a WebView implementation: loading URLs or HTML, routing JavaScript calls and page
 * callbacks, reporting full-screen entry and exit, and exposing its core type and view.
 */
package app.youtube.webplayer;

import android.view.View;
import android.webkit.WebResourceResponse;

/**
 * 包装任意 WebView
 */
public interface WebViewWrapper<T extends View> {

    interface FullScreenListener {
        void onFullScreenEnter(View view, WebViewWrapper.FullScreenState state);

        void onFullScreenExit();
    }

    interface FullScreenState {
    }

    /**
     * AbstractWebPlayer reads 1 as the system core and 2 as X5.
     */
    int getWebCoreType();

    void loadUrl(String url);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void setWebViewClientCallBack(WebViewWrapper.WebViewClientCallBack webViewClientCallBack);

    void setJsHandler(JsHandler jsHandler);

    void destroy();

    T getView();

    void setFullScreenListener(WebViewWrapper.FullScreenListener listener);

    abstract class WebViewClientCallBack {

        /**
         * By default returns null, so requests are not intercepted unless a subclass overrides
         * this.
         */
        public WebResourceResponse onInterceptRequest(View view, String url) {
            return null;
        }

        public abstract boolean onOverrideUrl(View view, String url);

        public abstract void onReceivedError(View view, int code, String description, String location);
    }
}
