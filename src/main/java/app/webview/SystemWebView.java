/*
 * Provides a WebView that is configured in its constructor and serves as its own WebViewWrapper
 * view. Its chrome client and view client forward events to three optional fields:
 * fullScreenListener, jsHandler and webViewClientCallback. These are set through the setters and
 * read at event time, so they can be assigned or changed after construction. destroy() clears the
 * listener, blanks and pauses the page, detaches the view, and then frees it.
 */
package app.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.youtube.webplayer.JsHandler;
import app.youtube.webplayer.WebViewWrapper;

import device.Logger2;

public class SystemWebView extends WebView implements WebViewWrapper<WebView> {

    /**
     * As an inner class, it reads the outer view's fields at each call, so listeners set later
     * still take effect.
     */
    public class SystemChromeClient extends WebChromeClient {
        public SystemChromeClient() {
            super();
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // The 1x1 poster is created once and cached. If creation throws, the field stays null,
            // this call falls back to the default poster, and the next call tries again.
            if(SystemWebView.this.defaultVideoPoster == null) {
                try {
                    SystemWebView.this.defaultVideoPoster = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
                }
                catch(Exception e) {
                    // Fall back to the default poster below.
                }
            }

            return SystemWebView.this.defaultVideoPoster == null ? super.getDefaultVideoPoster() : SystemWebView.this.defaultVideoPoster;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // The listener is told only after the base class has hidden the custom view.
            if(SystemWebView.this.fullScreenListener != null) {
                SystemWebView.this.fullScreenListener.onFullScreenExit();
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // When the handler consumes the prompt, the result is confirmed and true is returned,
            // so no prompt dialog appears. With no handler, or when it declines, default handling
            // runs.
            if(SystemWebView.this.jsHandler != null && SystemWebView.this.jsHandler.handleJsCall(message, defaultValue)) {
                result.confirm();
                return true;
            }

            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            if(SystemWebView.this.fullScreenListener != null) {
                // The listener gets the full-screen view with an empty FullScreenState. The
                // CustomViewCallback goes only to the base class.
                SystemWebView.this.fullScreenListener.onFullScreenEnter(view, new FullScreenState() {
                });
            }
        }
    }

    public class SystemWebViewClient extends WebViewClient {
        public SystemWebViewClient() {
            super();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The callback runs after the base handling, with the same error details.
            if(SystemWebView.this.webViewClientCallback != null) {
                SystemWebView.this.webViewClientCallback.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The error is always cancelled so the load fails instead of hanging.
            handler.cancel();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Below API 21 this path defers to the base class, and interception is left to the
            // String overload.
            if(Build.VERSION.SDK_INT < 21) {
                return super.shouldInterceptRequest(view, request);
            }

            if(SystemWebView.this.webViewClientCallback == null) {
                return super.shouldInterceptRequest(view, request);
            }

            WebResourceResponse response = SystemWebView.this.webViewClientCallback.onInterceptRequest(view, request.getUrl().toString());
            // Only the callback response's MIME type, encoding and data are copied into a new
            // response, so any status or headers it carried are not passed on.
            return response == null ? super.shouldInterceptRequest(view, request) : new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // On API 21 and later, interception happens in the request overload. Skipping the
            // callback here keeps it from being asked twice for one request.
            if(Build.VERSION.SDK_INT < 21) {
                if(SystemWebView.this.webViewClientCallback == null) {
                    return super.shouldInterceptRequest(view, url);
                }

                WebResourceResponse response = SystemWebView.this.webViewClientCallback.onInterceptRequest(view, url);
                return response == null ? super.shouldInterceptRequest(view, url) : new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
            }

            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(SystemWebView.this.webViewClientCallback != null) {
                // The callback's result decides the load: true keeps the WebView from loading the
                // URL itself.
                return SystemWebView.this.webViewClientCallback.onOverrideUrl(view, url);
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Set to true by the constructor and only stored afterwards.
     */
    public boolean canMultiplexing;
    public Bitmap defaultVideoPoster;
    public FullScreenListener fullScreenListener;
    public boolean isUseExternalUi;
    public JsHandler jsHandler;
    /**
     * Decides whether destroy() pauses WebView timers. Those timers are shared by every WebView in
     * the process.
     */
    public boolean keepTimers;
    public WebViewClientCallBack webViewClientCallback;

    public SystemWebView(Context context, boolean keepTimers) {
        super(context);
        this.canMultiplexing = true;
        this.keepTimers = keepTimers;
        // Enables JavaScript, DOM storage, databases, and file and content access. The version
        // checks guard settings that older platform levels lack.
        WebSettings webSettings = this.getSettings();
        if(webSettings != null) {
            webSettings.setAllowFileAccess(true);
            if(Build.VERSION.SDK_INT >= 11) {
                webSettings.setAllowContentAccess(true);
            }

            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setCacheMode(1);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            if(Build.VERSION.SDK_INT >= 17) {
                // Lets media start without a user tap.
                webSettings.setMediaPlaybackRequiresUserGesture(false);
            }

            if(Build.VERSION.SDK_INT >= 21) {
                // Blocks insecure subresources on secure pages.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
        }

        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.setClickable(true);
        // A colour of 0 is fully transparent, so whatever lies behind the view shows until content
        // draws.
        this.setBackgroundColor(0);
        this.setWebChromeClient(new SystemChromeClient());
        this.setWebViewClient(new SystemWebViewClient());
        // Resumes the shared timers, in case another instance paused them when it was destroyed.
        this.resumeWebTimers();
    }

    @Override
    public void destroy() {
        // The listener is cleared first, so no full-screen callbacks reach it while the view is
        // torn down.
        this.fullScreenListener = null;
        try {
            if(this.keepTimers) {
                this.pauseTimers();
            }

            // Loading a blank page stops the current page and its media before the view is paused.
            this.loadUrl("about:blank");
            this.onPause();
            // Detaching from the parent lets the view be released; the base destroy() then frees
            // its native resources.
            if(this.getParent() != null) {
                ((ViewGroup)this.getParent()).removeView(this);
            }

            super.destroy();
        }
        catch(Exception e) {
            // Any exception is logged and swallowed, so destroy() never throws. A failure in an
            // earlier step also skips super.destroy().
            Logger2.logInfo("SystemWebView", e.getMessage());
        }
    }

    @Override
    public WebView getView() {
        return this;
    }

    @Override
    public int getWebCoreType() {
        return 1;
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void resumeWebTimers() {
        try {
            this.resumeTimers();
        }
        catch(Exception e) {
            // Failures are printed but not rethrown, so construction continues.
            e.printStackTrace();
        }
    }

    public void setCanMultiplexing(boolean canMultiplexing) {
        this.canMultiplexing = canMultiplexing;
    }

    @Override
    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    public void setIsUseExternalUi(boolean isUseExternalUi) {
        this.isUseExternalUi = isUseExternalUi;
    }

    @Override
    public void setJsHandler(JsHandler jsHandler) {
        this.jsHandler = jsHandler;
    }

    @Override
    public void setWebViewClientCallBack(WebViewClientCallBack webViewClientCallBack) {
        this.webViewClientCallback = webViewClientCallBack;
    }
}
