/*
 * Base for players that render through a wrapped WebView. setWebView records the web core type and
 * installs a full-screen callback, so each wrapper set through it reports entry and exit back
 * here. On entry, the custom view goes to the view listener only for the system core, and null is
 * passed otherwise; on exit, the listener is told the surface is back. release destroys the
 * wrapper and clears the full-screen state.
 */
package app.youtube.webplayer;

import android.content.Context;
import android.view.View;

public abstract class AbstractWebPlayer extends playback.BasePlayer {

    protected WebViewWrapper webView;
    private int webCoreType;
    private WebViewWrapper.FullScreenState fullScreenState;

    public AbstractWebPlayer(Context context, WebViewWrapper webView) {
        super(context);
        setWebView(webView);
    }

    public View getView() {
        return webView != null ? webView.getView() : null;
    }

    @Override
    public void release() {
        super.release();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        fullScreenState = null;
    }

    /**
     * Final and called by the constructor, so a null wrapper is rejected before any field changes.
     */
    public final void setWebView(WebViewWrapper webView) {
        if (webView == null) {
            throw new IllegalArgumentException("webView can not be null");
        }
        this.webView = webView;
        this.webCoreType = webView.getWebCoreType();
        this.webView.setFullScreenListener(new FullScreenCallback());
    }

    public class FullScreenCallback implements WebViewWrapper.FullScreenListener {
        @Override
        public void onFullScreenEnter(View customView, WebViewWrapper.FullScreenState state) {
            fullScreenState = state;
            if (viewListener != null) {
                if (isSystemCore()) {
                    viewListener.onViewBound(customView);
                } else {
                    viewListener.onViewBound(null);
                }
            }
        }

        @Override
        public void onFullScreenExit() {
            fullScreenState = null;
            if (viewListener != null) {
                viewListener.onSurfaceCreated();
            }
        }
    }

    /**
     * Core type 1 counts as system and 2 as X5; any other value makes both checks false.
     */
    public boolean isSystemCore() {
        return webCoreType == 1;
    }

    public boolean isX5Core() {
        return webCoreType == 2;
    }
}
