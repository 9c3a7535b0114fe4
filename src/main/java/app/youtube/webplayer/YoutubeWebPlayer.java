/*
 * Drives a YouTube IFrame player inside a WebView and exposes it through the app's generic player
 * and render-target interfaces. Playback commands go out as javascript: URLs, but only once the
 * page has reported onReady and set apiReady. Before that, playVideo loads the player HTML built
 * from a raw resource, and the page's callbacks come back through PlayerJsHandler. Position,
 * duration, buffer percentage and playerState are all updated from those callbacks. The flags
 * playRequested, started, seeking, apiReady and pageLoading decide which commands and listener
 * events are allowed at each moment.
 */
package app.youtube.webplayer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;

import com.dravovio.app.android.R;
import com.dravovio.player.surface.RenderTarget;

import device.DeviceUtils;
import device.IoUtils;
import device.Logger2;
import device.ParseUtils;
import playback.Player.PlayerState;
import playersupport.PlayerConfig;
import playersupport.ResourceLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class YoutubeWebPlayer extends AbstractWebPlayer implements RenderTarget {
    public PlayerJsHandler jsHandler;
    public PlayerConfig playerConfig;
    public final String backgroundColor = "#000000";
    /**
     * True right after loadDefaultPage and false after any playVideo; while true, handleError
     * reports nothing.
     */
    public boolean initialized;
    public String videoUrl;
    /**
     * Holds the last loaded fraction reported by the page, scaled to 0–100.
     */
    public int bufferPercent; //缓冲进度
    public PlayerState playerState = PlayerState.NONE;
    /**
     * Set by the first onStateChange from the page, not by start(); until then start() sends no
     * play command.
     */
    public boolean playRequested;
    /**
     * Makes onPlayerStart fire once per playVideo call.
     */
    public boolean started;
    /**
     * Kept so handleReady can replay the pending executePlay with the same start_seconds once the
     * API is ready.
     */
    public Map<String, String> urlParams;
    /**
     * Set only by the page's onReady and cleared in release; every javascript: command is gated on
     * it.
     */
    public boolean apiReady;
    /**
     * Stops playVideo from reloading the player HTML while a load is already under way.
     */
    public boolean pageLoading;
    /**
     * Set by seekTo so handleSeek can discard stale position reports until the player catches up.
     */
    public boolean seeking; //seek标志位

    /**
     * The WebView callback and JS handler are installed before the default page loads, so the
     * page's first onReady reaches handleReady.
     */
    public YoutubeWebPlayer(Context context, WebViewWrapper webView) {
        super(context, webView);
        ResourceLoader.getInstance(context);
        webView.setWebViewClientCallBack(new WebViewCallback(this));
        playerConfig = new PlayerConfig();
        jsHandler = new PlayerJsHandler();
        webView.setJsHandler(jsHandler);
        // The default page needs a WebView on the device (the fork's DeviceUtils.isSupported).
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW)) {
            // This goes through setUrl("") and playVideo, which loads the player HTML without a
            // video; loadDefaultPage then sets initialized back to true.
            loadDefaultPage();
        }
        seeking = false;
    }



    @Override
    public void onReset() {
        super.onReset();
        bufferPercent = 0;
        playerState = PlayerState.NONE;
        playRequested = false;
        started = false;
        urlParams = null;
    }

    @Override
    public boolean supportsBufferingProgress() {
        return true;
    }

    @Override
    public boolean isInPlaybackState() {
        // ENDED, UNSTARTED and NONE do not count as playback states.
        return PlayerState.CUED.equals(playerState) ||
                PlayerState.PAUSED.equals(playerState) ||
                PlayerState.BUFFERING.equals(playerState) ||
                PlayerState.PLAYING.equals(playerState);
    }

    public boolean isLive() {
        return false;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public boolean isPrepared() {
        return true;
    }

    @Override
    public void prepareAsync() {
        // Before the API is ready, the state is reset, and seekTo(0) below then falls through to
        // playVideo with start_seconds 0 rather than sending onSeekTo.
        if (!apiReady) {
            onReset();
        }
        currentPosition = 0;
        bufferPercent = 0;
        seekTo(currentPosition);
    }


    @Override
    public void setLooping(boolean looping) {
        if (webView != null && apiReady) {
            webView.loadUrl("javascript:setLoop(" + looping + ")");
            Logger2.logTrace("QT_YoutubeWebPlayer", "setLooping=" + looping);
        }
    }

    @Override
    public void setMuted(boolean muted) {
        if (webView != null && apiReady) {
            Logger2.logTrace("QT_YoutubeWebPlayer", "setMute=" + muted);
            webView.loadUrl("javascript:setMute(" + muted + ")");
        }
    }

    @Override
    public void setSubtitleUrls(String[] urls) {
        videoUrl = urls[0];
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        // A speed of zero or less is ignored.
        if (webView != null && apiReady && speed > 0) {
            webView.loadUrl("javascript:setPlaybackRate(" + speed + ")");
            Logger2.logTrace("QT_YoutubeWebPlayer", "setPlaySpeed=" + speed);
        }
    }

    public final void playVideo(String videoUrl, Map<String, String> headers) {
        Logger2.logTrace("QT_YoutubeWebPlayer", "playVideo url=" + videoUrl);
        // Each new URL clears these flags, so onPlayerStart and the playback filter fire again for
        // it.
        playRequested = false;
        started = false;
        this.videoUrl = videoUrl;
        initialized = false;
        this.urlParams = headers;
        if (apiReady) {
            executePlay(videoUrl, headers);
        } else {
            if (!pageLoading) {
                webView.loadDataWithBaseURL("http://www.youtube.com", buildPlayerHtml(videoUrl),
                        "text/html", "utf-8", null);
                pageLoading = true;
            }
        }
    }

    /**
     * 立即播放url
     */
    public final void executePlay(String videoUrl, Map<String, String> headers) {
        Logger2.logTrace("QT_YoutubeWebPlayer", "executePlay url=" + videoUrl);
        if (!TextUtils.isEmpty(videoUrl)) {
            int startSeconds = 0;
            if (headers != null && headers.containsKey("start_seconds")) {
                // The value must be an integer string; anything else makes Integer.valueOf throw
                // out of this method.
                startSeconds = Integer.valueOf(headers.get("start_seconds"));
            }
            playerState = PlayerState.CUED;
            // 转义后放入JS字符串字面量
            String safeUrl = videoUrl.replace("\\", "\\\\").replace("'", "\\'");
            webView.loadUrl("javascript:loadVideo('" + safeUrl + "'," + startSeconds + ")");
            // For example, start_seconds "90" gives a currentPosition of 90000 ms, while the page
            // itself starts at 90.
            currentPosition = (int) (startSeconds * 1000L);
        }
    }

    @Override
    public void start() {
        Logger2.logTrace("QT_YoutubeWebPlayer", "start");
        // The play command waits until the page has sent at least one state change, but the
        // attached listener is notified either way.
        if (apiReady && playRequested) {
            webView.loadUrl("javascript:onVideoPlay()");
        }

        if (stateListener != null) {
            stateListener.onPlayerAttached(this);
        }
    }

    @Override
    public void pause() {
        Logger2.logTrace("QT_YoutubeWebPlayer", "pause");
        // No pause command is sent when the page last reported PAUSED.
        if (apiReady && !PlayerState.PAUSED.equals(playerState)) {
            webView.loadUrl("javascript:onVideoPause()");
        }
    }


    @Override
    public void onRelease() {
        Logger2.logTrace("QT_YoutubeWebPlayer", "stop");
        super.onRelease();
        // This runs before release clears apiReady, so the stop command can still reach the page.
        if (apiReady) {
            webView.loadUrl("javascript:onVideoStop()");
        }
    }

    @Override
    public boolean seekTo(int position) {
        Logger2.logTrace("QT_YoutubeWebPlayer", "seekTo position=" + position);
        if (apiReady) {
            currentPosition = position;
            // The page works in whole seconds, so milliseconds are truncated. For example, 12500
            // is sent as 12.
            webView.loadUrl("javascript:onSeekTo(" + (int) (position / 1000f) + ")");
            seeking = true;
        } else {
            // Without a ready API, the seek becomes a fresh playVideo of the current URL starting
            // at that second.
            Map<String, String> headers = new HashMap<>();
            headers.put("start_seconds", String.valueOf((int) (position / 1000f)));
            playVideo(videoUrl, headers);
        }
        return true;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    /**
     * Always returns 0. The real value arrives later through the currentVideoLoaded callback,
     * which updates bufferPercent.
     */
    public int getLoadedFraction() {
        if (apiReady) {
            webView.loadUrl("javascript:getCurrentVideoLoaded()");
        }
        return 0;
    }

    @Override
    public void stopPlayback() {
        release();
    }

    @Override
    public void retryPlayback() {

    }


    public final void loadDefaultPage() {
        // Loads the page with an empty URL, so executePlay does nothing when onReady arrives.
        setUrl("", null);
        initialized = true;
    }

    public void setUrl(String url, Map<String, String> headers) {
        Logger2.logTrace("QT_YoutubeWebPlayer", "setUrl url=" + url);
        playVideo(url, headers);
    }

    @Override
    public void setHeaders(Map<String, String> headers) {

    }

    @Override
    public void release() {
        // Pause and stop are sent while apiReady is still true. The flags are cleared afterwards
        // so the next playVideo reloads the page.
        pause();
        onRelease();
        super.release();
        onReset();
        playerState = PlayerState.NONE;
        playRequested = false;
        started = false;
        videoUrl = null;
        apiReady = false;
        pageLoading = false;
        urlParams = null;
    }

    public void onDetach() {

    }


    @Override
    public int getRepeatMode() {
        return 0;
    }

    @Override
    public void setRepeatMode(int mRptMode) {

    }

    @Override
    public boolean isPlaying() {
        return PlayerState.PLAYING.equals(playerState);
    }


    @Override
    public void setBackgroundColor(int color) {
        // Both view setters do nothing when getView() returns null.
        View view = getView();
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        View view = getView();
        if (view != null) {
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getSurfaceType() {
        return 0;
    }

    @Override
    public View getRenderView() {
        return (View) webView;
    }

    @Override
    public int getSessionId() {
        return 2001;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {

    }

    @Override
    public void setSurface(Surface surface) {

    }

    @Override
    public void resetSurface() {
        View view = getView();
        if (view != null) {
            view.requestFocus();
        }
    }

    @Override
    public void releaseSurface() {
        release();
    }

    @Override
    public void setRenderCallback(RenderTarget.RenderCallback callback) {

    }

    @Override
    public boolean isDestroyed() {
        return getView() == null;
    }

    @Override
    public void destroy() {
        release();
    }

    @Override
    public RenderTarget getRenderView2() {
        return this;
    }

    public final String buildPlayerHtml(String videoUrl) {
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(R.raw.ytplayer);
            if (is != null) {
                InputStreamReader isr = new InputStreamReader(is, "utf-8");
                BufferedReader br = new BufferedReader(isr);
                String line;
                StringBuilder general = new StringBuilder("");
                while ((line = br.readLine()) != null) {
                    general.append(line).append("\n");
                }
                is.close();
                String result = general.toString();
                result = result.replace("[BG_COLOR]", backgroundColor);
                result = result.replace("[AUTO_PLAY]", String.valueOf(playerConfig.isAutoPlay()));
                result = result.replace("[AUTO_HIDE]", String.valueOf(playerConfig.isAutoHide()));
                result = result.replace("[REL]", String.valueOf(playerConfig.isRel()));
                result = result.replace("[SHOW_INFO]", String.valueOf(playerConfig.isShowInfo()));
                result = result.replace("[ENABLE_JS_API]", String.valueOf(playerConfig.isEnableJsApi()));
                result = result.replace("[DISABLE_KB]", String.valueOf(playerConfig.isDisableKb()));
                result = result.replace("[IV_LOAD_POLICY]", String.valueOf(playerConfig.getIvLoadPolicy()));
                result = result.replace("[ORIGIN]", String.valueOf(playerConfig.getOrigin()));
                result = result.replace("[FS]", String.valueOf(playerConfig.isFs()));
                result = result.replace("[CONTROLS]", String.valueOf(playerConfig.isControls()));
                Logger2.logTrace("QT_YoutubeWebPlayer", result);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(is);
        }
        // Any read failure leaves an empty string as the page content.
        return "";
    }

    public class WebViewCallback extends WebViewWrapper.WebViewClientCallBack {
        /**
         * The player is held weakly, and each callback checks that it is still reachable.
         */
        public WeakReference<YoutubeWebPlayer> webViewRef;

        public WebViewCallback(YoutubeWebPlayer webPlayer) {
            this.webViewRef = new WeakReference<>(webPlayer);
        }

        @Override
        public void onReceivedError(View view, int errorCode, String description, String failingUrl) {
            if (webViewRef != null && webViewRef.get() != null && webViewRef.get().jsHandler != null) {
                webViewRef.get().jsHandler.handleError(description);
            }
        }

        @Override
        public WebResourceResponse onInterceptRequest(View view, String url) {
            // ResourceLoader can serve a request locally; when it returns null, the WebView's
            // default handling applies.
            WebResourceResponse response = ResourceLoader.getInstance(context).loadResource(url);
            if (response != null) {
                return response;
            }
            return super.onInterceptRequest(view, url);
        }

        @Override
        public boolean onOverrideUrl(View view, String url) {
            // Only the IFrame-API load-failure URL is reported as an error.
            if (!TextUtils.isEmpty(url) && "ytplayer://onYouTubeIframeAPIFailedToLoad".equals(url)) {
                if (webViewRef != null && webViewRef.get() != null && webViewRef.get().jsHandler != null) {
                    webViewRef.get().jsHandler.handleError(url);
                }
            }
            // Returning true for every URL keeps the WebView from navigating away from the player
            // page.
            return true;
        }
    }


    public class PlayerJsHandler implements JsHandler {

        @Override
        public boolean handleJsCall(String key, String value) {
            if (!TextUtils.isEmpty(key)) {
                if ("onReady".equals(key)) {
                    handleReady(value);
                } else if ("onStateChange".equals(key)) {
                    handleStateChange(value);
                } else if ("onPlaybackQualityChange".equals(key)) {
                    handleQualityChange(value);
                } else if ("onError".equals(key)) {
                    handleError(value);
                } else if ("duration".equals(key) && !TextUtils.isEmpty(value)) {
                    handleDuration(ParseUtils.parseInt(value));
                } else if ("logs".equals(key)) {
                    handleLogs(value);
                } else if ("currentSeconds".equals(key) && !TextUtils.isEmpty(value)) {
                    handleSeek(ParseUtils.parseInt(value));
                } else if ("currentVideoLoaded".equals(key) && !TextUtils.isEmpty(value)) {
                    handleQuality((int) (ParseUtils.parseFloat(value) * 100));
                }
            }
            return true;
        }

        /**
         * Converts seconds to milliseconds. While seeking, a report more than 1000 ms from the
         * requested target is dropped. For example, after seekTo(30000), a report of 5 gives a gap
         * of 25000 and is discarded, but 30 is accepted.
         */
        public void handleSeek(int seconds) {
            int position = (int) (seconds * 1000L);
            // Either branch clears seeking, so only the first report after a seek is filtered.
            if (seeking && (Math.abs(position - currentPosition) > 1000)) {
                //seeking正在执行时，new position 不正确
                seeking = false;
            } else {
                seeking = false;
                currentPosition = position;
            }
        }

        /**
         * Receives the loaded fraction already scaled, so 0.45 from the page arrives as 45.
         */
        public void handleQuality(int bufferPercent) {
            YoutubeWebPlayer.this.bufferPercent = bufferPercent;
            if (stateListener != null) {
                stateListener.onStateCodeChanged(bufferPercent);
            }
        }

        public void handleDuration(int seconds) {
            duration = (int) (seconds * 1000L);
            Logger2.logTrace("QT_YoutubeWebPlayer", "ms  duration: " + seconds);
        }


        public void handleLogs(String value) {
            Logger2.logTrace("QT_YoutubeWebPlayer", "logs: " + value);
        }

        public void handleError(String value) {
            // An error before onReady clears pageLoading, so the next playVideo may load the page
            // again.
            if (!apiReady) {
                pageLoading = false;
            }
            // Errors from the default empty page are swallowed. Only loads started by playVideo
            // reach the info listener.
            if (initialized) {
                return;
            }
            Logger2.logTrace("QT_YoutubeWebPlayer", "onError: " + value);
            if (infoListener != null) {
                infoListener.onInfo(YoutubeWebPlayer.this, 1002, value);
            }
        }

        public void handleQualityChange(String value) {
            Logger2.logTrace("QT_YoutubeWebPlayer", "onPlaybackQualityChange: " + value);
        }

        public void handleReady(String value) {
            // The first onReady posts executePlay for the URL queued while the page loaded. It
            // runs after apiReady is set below, so any commands it triggers are not blocked.
            if (!apiReady) {
                if (webView != null && webView.getView() != null) {
                    webView.getView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null) {
                                executePlay(videoUrl, urlParams);
                            }
                        }
                    });

                }
            }
            apiReady = true;
            Logger2.logTrace("QT_YoutubeWebPlayer", "onReady: " + value);
            if (stateListener != null) {
                stateListener.onPlayerCoreCreated();
            }
        }

        public void handleStateChange(String value) {
            // State changes are ignored while no URL is set, such as for the default page.
            if (TextUtils.isEmpty(videoUrl)) return;
            Logger2.logTrace("QT_YoutubeWebPlayer", "onStateChange: " + value + ", mCurrentState=" + playerState);
            if (!playRequested) {
                playRequested = true;
                if (playbackFilter != null) {
                    playbackFilter.onFilter(YoutubeWebPlayer.this, !isX5Core());
                }
            }
            //离开缓冲状态时额外发出通知
            if (playerState == PlayerState.BUFFERING) {
                // onPlayerPause fires on any transition out of BUFFERING.
                if (!"BUFFERING".equals(value) && stateListener != null) {
                    stateListener.onPlayerPause();
                }
            }
            // Only UNSTARTED is matched without regard to case. Any unrecognised value sets NONE.
            if ("UNSTARTED".equalsIgnoreCase(value)) {
                playerState = PlayerState.UNSTARTED;
            } else if ("PLAYING".equals(value)) {
                // onPlayerStart fires on the first PLAYING after playVideo. onPlayerChanged fires
                // on every entry into PLAYING from another state.
                if (!started) {
                    started = true;
                    if (stateListener != null) {
                        stateListener.onPlayerStart();
                    }
                }
                if (!PlayerState.PLAYING.equals(playerState)) {
                    playerState = PlayerState.PLAYING;
                    if (stateListener != null) {
                        stateListener.onPlayerChanged(YoutubeWebPlayer.this);
                    }
                }

            } else if ("BUFFERING".equals(value)) {
                // onPlayerReady fires only when entering BUFFERING, not on repeated BUFFERING
                // reports.
                if (stateListener != null && playerState != PlayerState.BUFFERING) {
                    stateListener.onPlayerReady();
                }
                playerState = PlayerState.BUFFERING;
            } else if ("PAUSED".equals(value)) {
                playerState = PlayerState.PAUSED;
                if (stateListener != null) {
                    stateListener.onPlayerDetached(YoutubeWebPlayer.this);
                }
            } else if ("ENDED".equals(value)) {
                playerState = PlayerState.ENDED;
                // Reaching ENDED is reported as completion to the prepared listener.
                if (preparedListener != null) {
                    preparedListener.onCompletion(YoutubeWebPlayer.this);
                }
            } else if ("CUED".equals(value)) {
                playerState = PlayerState.CUED;
            } else {
                playerState = PlayerState.NONE;
            }
        }
    }
}
