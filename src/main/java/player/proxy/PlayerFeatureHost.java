/*
 * Lists the policies and dialogs a player asks its host for: network and permission checks, login,
 * VIP and retry dialogs, download confirmation and headers, title, cover, quality and orientation.
 * DefaultImpls supplies fixed fallbacks for part of them, mostly constant answers, while the
 * network check and the resume preference are read live on each call. An implementation uses a
 * fallback by calling the static method with itself as the host.
 */
package player.proxy;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;

import app.common2.PreferenceUtils;

import di.AssistPlay2;

import java.util.Map;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import player.model.PlayerUiEntity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function1;

public interface PlayerFeatureHost {
    boolean isAutoPlayDisabled();

    boolean isFeedbackEnabled();

    boolean isNetworkAvailable();

    boolean showFeedbackDialog(PlayerUiEntity playerUiEntity, int i, String str, Function1<? super Boolean, Unit> function1);

    boolean showDownloadConfirm(Context context, String pageUrl, String content, Function0<Unit> negativeClickCallBack);

    Map<String, String> buildHeaders(PlayerUiEntity entity);

    boolean isLoginRequired();

    String getPlayerTitle();

    boolean shouldShowDownloadTip(PlayerUiEntity entity);

    boolean isVipContent();

    /**
     * Takes a Continuation, so it is a suspending call: it returns either the Boolean answer or
     * the coroutine suspension marker, which is why the return type is Object.
     */
    Object checkDownloadPermission(CoroutineScope coroutineScope, PlayerUiEntity playerUiEntity, AssistPlay2 assistPlay2, Continuation<? super Boolean> continuation);

    String getCoverUrl(PlayerUiEntity entity);

    String getDefaultQuality();

    String resolveProxyUrl(String url);

    void requestPermission(Function1<? super Boolean, Unit> onResult);

    Dialog createRetryDialog(Context context, Function1<? super Boolean, Unit> onRetry);

    boolean isPipSupported();

    void showNetworkTip(Context context, Function1<? super Boolean, Unit> onResult);

    Dialog createLoginDialog(Context context, Function1<? super Boolean, Unit> onResult);

    Dialog createVipDialog(Context context, Function1<? super Boolean, Unit> onResult);

    int getScreenOrientation();

    boolean isDownloadEnabled();

    boolean isLandscapeLocked();

    void onPlayerStop(int reason);

    int getRetryCount();

    /**
     * None of these bodies reads the host argument. isResumePlayEnabled and getDownloadPath have
     * no same-named method in the interface, so they are reached only by calling them here
     * directly.
     */
    final class DefaultImpls {
        /**
         * The boolean fallbacks are: auto-play not disabled, feedback on, download on, VIP off,
         * landscape lock off and picture-in-picture on.
         */
        public static boolean isAutoPlayDisabled(PlayerFeatureHost host) {
            return false;
        }

        public static boolean isFeedbackEnabled(PlayerFeatureHost host) {
            return true;
        }

        /**
         * Reads the "resume_play" preference and falls back to true when it was never set. The
         * interface declares it as isLoginRequired (CommonPlayer starts from the history's position).
         */
        public static boolean isResumePlayEnabled(PlayerFeatureHost host) {
            return PreferenceUtils.getBoolean("resume_play", true);
        }

        /**
         * Shows nothing, never calls isGoFeedback and returns false.
         */
        public static boolean showFeedbackDialog(PlayerFeatureHost host, PlayerUiEntity playerVideoInfo, int i, String from,
                Function1<? super Boolean, Unit> isGoFeedback) {
            return false;
        }

        public static boolean isDownloadEnabled(PlayerFeatureHost host) {
            return true;
        }

        public static boolean isVipContent(PlayerFeatureHost host) {
            return false;
        }

        public static boolean isLandscapeLocked(PlayerFeatureHost host) {
            return false;
        }

        // Public downloads directory of the device.
        public static String getDownloadPath(PlayerFeatureHost host) {
            // Only builds the path of the shared public Downloads directory; nothing here creates
            // or checks that directory.
            String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .getAbsolutePath();
            return absolutePath;
        }

        public static boolean isPipSupported(PlayerFeatureHost host) {
            return true;
        }

        /**
         * Whether the device is online now.
         */
        public static boolean isNetworkAvailable(PlayerFeatureHost host) {
            // Uses the application context, so it needs no Activity, and it is evaluated on every
            // call rather than cached.
            return app.util3.NetworkUtils2.isNetworkAvailable(app.context.AppContextHolder.getAppContext());
        }

        /**
         * Null means no preferred quality: the source's own choice stands.
         */
        public static String getDefaultQuality(PlayerFeatureHost host) {
            return null;
        }

        /**
         * Returns false without showing anything, so negativeClickCallBack is never run.
         */
        public static boolean showDownloadConfirm(PlayerFeatureHost host, Context context, String pageUrl, String content,
                Function0<Unit> negativeClickCallBack) {
            return false;
        }

        public static String getPlayerTitle(PlayerFeatureHost host) {
            return null;
        }
    }
}
