package player.proxy;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;

import app.common2.PreferenceUtils;

import assist.AssistPlay2;

import java.util.Map;

import jp.l0_2;

import lo.p_2;

import oo.d;

import player.model.PlayerUiEntity;

import xo.a_2;

import xo.l_2;

public interface PlayerFeatureHost {
    boolean isAutoPlayDisabled();

    boolean isFeedbackEnabled();

    boolean isNetworkAvailable();

    boolean showFeedbackDialog(PlayerUiEntity playerUiEntity, int i, String str, l_2<? super Boolean, p_2> function1);

    boolean showDownloadConfirm(Context context, String pageUrl, String content, a_2<p_2> negativeClickCallBack);

    Map<String, String> buildHeaders(PlayerUiEntity entity);

    boolean isLoginRequired();

    String getPlayerTitle();

    boolean shouldShowDownloadTip(PlayerUiEntity entity);

    boolean isVipContent();

    Object checkDownloadPermission(l0_2 coroutineScope, PlayerUiEntity playerUiEntity, AssistPlay2 assistPlay2, d<? super Boolean> continuation);

    String getCoverUrl(PlayerUiEntity entity);

    String getDefaultQuality();

    String resolveProxyUrl(String url);

    void requestPermission(l_2<? super Boolean, p_2> onResult);

    Dialog createRetryDialog(Context context, l_2<? super Boolean, p_2> onRetry);

    boolean isPipSupported();

    void showNetworkTip(Context context, l_2<? super Boolean, p_2> onResult);

    Dialog createLoginDialog(Context context, l_2<? super Boolean, p_2> onResult);

    Dialog createVipDialog(Context context, l_2<? super Boolean, p_2> onResult);

    int getScreenOrientation();

    boolean isDownloadEnabled();

    boolean isLandscapeLocked();

    void setPlayMode(int i);

    int getRetryCount();

    /**
     * Default behaviour for implementations: autoplay is allowed, and feedback, download and
     * picture-in-picture are on, while VIP content and landscape lock are off.
     */
    final class DefaultImpls {
        public static boolean isAutoPlayDisabled(PlayerFeatureHost host) {
            return false;
        }

        public static boolean isFeedbackEnabled(PlayerFeatureHost host) {
            return true;
        }

        /**
         * Reads the "resume_play" preference and falls back to true when it was never set. No
         * interface method declares this one.
         */
        public static boolean isResumePlayEnabled(PlayerFeatureHost host) {
            return PreferenceUtils.getBoolean("resume_play", true);
        }

        /**
         * Returning false means no feedback dialog was shown. The callback is never invoked here.
         */
        public static boolean showFeedbackDialog(PlayerFeatureHost host, PlayerUiEntity playerVideoInfo, int i, String from,
                l_2<? super Boolean, p_2> isGoFeedback) {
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
            String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .getAbsolutePath();
            return absolutePath;
        }

        public static boolean isPipSupported(PlayerFeatureHost host) {
            return true;
        }

        /**
         * Returning false means no confirmation was shown. The negative-click callback is never
         * invoked.
         */
        public static boolean showDownloadConfirm(PlayerFeatureHost host, Context context, String pageUrl, String content,
                a_2<p_2> negativeClickCallBack) {
            return false;
        }

        /**
         * Null means no title, so callers must handle a missing title.
         */
        public static String getPlayerTitle(PlayerFeatureHost host) {
            return null;
        }
    }
}
