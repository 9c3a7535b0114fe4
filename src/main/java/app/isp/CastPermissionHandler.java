/*
 * Supplies the player's feature hooks for casting: many hooks defer to the interface's default
 * implementations, and the rest go through NetDiskLogicHelper, DownloadManager proxy URLs and
 * plugin install dialogs. checkDownloadPermission stores the current player UI in PlayerUiProvider
 * before resolving player info, so PlayerUiProvider's extras follow the last entity checked. The
 * instance flag showToast limits the save-speed toast to one per playback and is re-armed in
 * onPlayerStop. Two static fields, set through the companion, feed getScreenOrientation and
 * getRetryCount. Plugin dialogs report back through callbacks that fire only while the hosting
 * activity is at least RESUMED.
 */
package app.isp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Lifecycle;

import app.common2.ActivityTracker;
import app.common2.ContextExtensionsKt;
import app.common2.ToastUtils;
import app.download2.DownloadManager;
import app.download2.DownloadUrl;
import app.download2.UrlProxyParam;
import app.ext.VideoInfoExtKt;

import com.dravovio.app.android.R;
import com.dravovio.md.database.entity.video.VideoInfo;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

import di.AssistPlay2;
import player.model.PlayerUiEntity;
import player.proxy.PlayerFeatureHost;

import playback2.CastManager;
import playback2.SubtitleSourceHelper;

import plugin.download.PluginDownloadPresenter;

public final class CastPermissionHandler implements PlayerFeatureHost {
    /**
     * Stays true until shouldShowDownloadTip shows its toast once; onPlayerStop sets it back so
     * the next playback can show the toast again.
     */
    public boolean showToast = true;
    public CastPermissionHandler() {
    }

    @Override
    public boolean isAutoPlayDisabled() {
        return PlayerFeatureHost.DefaultImpls.isAutoPlayDisabled(this);
    }

    @Override
    public Object checkDownloadPermission(CoroutineScope scope, PlayerUiEntity playerUi, AssistPlay2 assistPlay, Continuation<? super Boolean> completion) {
        // Stores the entity in the shared static first, so PlayerUiProvider.isEnabled and
        // getExtras see the entity being checked; the helper's result is returned as is.
        PlayerUiProvider.Companion.setPlayerUi(playerUi);
        return NetDiskLogicHelper.INSTANCE.resolvePlayerInfoIfNeed(scope, playerUi, assistPlay, completion);
    }

    @Override
    public boolean isFeedbackEnabled() {
        return PlayerFeatureHost.DefaultImpls.isFeedbackEnabled(this);
    }

    @Override
    public void onPlayerStop(int mode) {
        // The helper gets the stop mode and decides whether to reset; the toast flag is re-armed
        // here on every stop regardless of mode.
        NetDiskLogicHelper.INSTANCE.resetIfAssistNotActive(mode);
        this.showToast = true;
    }


    @Override
    public boolean isLandscapeLocked() {
        // Reports landscape as locked in every case, whatever entity or state is current.
        return true;
    }

    @Override
    public boolean isNetworkAvailable() {
        return PlayerFeatureHost.DefaultImpls.isNetworkAvailable(this);
    }

    @Override
    public boolean showFeedbackDialog(PlayerUiEntity playerUIEntity, int type, String content, Function1<? super Boolean, Unit> onResult) {
        return PlayerFeatureHost.DefaultImpls.showFeedbackDialog(this, playerUIEntity, type, content, onResult);
    }

    @Override
    public Map<String, String> buildHeaders(PlayerUiEntity playerUiEntity) {
        Intrinsics.checkNotNullParameter(playerUiEntity, "playerUiEntity");
        // These are the same analytics parameters that PlayerUiProvider.getExtras merges into its
        // map.
        return NetDiskLogicHelper.INSTANCE.buildAnalyticsParams(playerUiEntity);
    }

    @Override
    public boolean isLoginRequired() {
        // The answer comes from the interface's isResumePlayEnabled default.
        return PlayerFeatureHost.DefaultImpls.isResumePlayEnabled(this);
    }


    @Override
    public String getPlayerTitle() {
        return PlayerFeatureHost.DefaultImpls.getPlayerTitle(this);
    }


    @Override
    public boolean shouldShowDownloadTip(PlayerUiEntity videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "videoInfo");
        // Returns true whenever the helper reports the share or sdir view visible; the toast
        // appears only on the first such call after construction or after onPlayerStop.
        if (NetDiskLogicHelper.INSTANCE.isShareOrSdirVisible(videoInfo)) {
            if(showToast) {
                ToastUtils.showResourceToast(R.string.save_use_2_speed);
                showToast = false;
            }
            return true;
        }
        return false;
    }

    @Override
    public String getCoverUrl(PlayerUiEntity playerUIEntity) {
        Intrinsics.checkNotNullParameter(playerUIEntity, "playerUIEntity");
        VideoInfo info = playerUIEntity.getVideoInfo();
        String path;
        // Only a local net-disk file keeps its raw path; any other local file and every remote one
        // becomes a DownloadManager proxy URL with LAN export on. In the proxy branches a null
        // path throws from checkNotNull.
        if (SubtitleSourceHelper.isLocalFile(info)) {
            if (VideoInfoExtKt.isNetDisk(info)) {
                path = info.getPath();
            } else {
                DownloadManager manager = DownloadManager.INSTANCE;
                String infoPath = info.getPath();
                Intrinsics.checkNotNull(infoPath);
                path = manager.createProxyUrl(new DownloadUrl(infoPath, null, null, null, 14, null), (new UrlProxyParam.Builder()).setExportLan(true).build());
            }
        } else {
            DownloadManager manager = DownloadManager.INSTANCE;
            String infoPath = info.getPath();
            Intrinsics.checkNotNull(infoPath);
            path = manager.createProxyUrl(new DownloadUrl(infoPath, null, null, null, 14, null), (new UrlProxyParam.Builder()).setExportLan(true).build());
        }

        return path;
    }

    @Override
    public String getDefaultQuality() {
        return PlayerFeatureHost.DefaultImpls.getDefaultQuality(this);
    }

    @Override
    public String resolveProxyUrl(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        // An empty path yields null instead of a proxy URL.
        if (TextUtils.isEmpty(path))  return null;
        if (StringsKt.startsWith(path, "http://", false) || StringsKt.startsWith(path, "https://", false)) {
            return DownloadManager.INSTANCE.createProxyUrl(new DownloadUrl(path, null, null, null, 14, null), (new UrlProxyParam.Builder()).setExportLan(true).build());
        }
        return DownloadManager.INSTANCE.createProxyUrl(DownloadUrl.Companion.fromFilePath(path), (new UrlProxyParam.Builder()).setExportLan(true).build());
    }



    @Override
    public void requestPermission(Function1<? super Boolean, Unit> permissionsCallback) {
        Intrinsics.checkNotNullParameter(permissionsCallback, "permissionsCallback");
        // With no tracked top activity, or no ComponentActivity behind it, the callback gets false
        // at once and nothing is asked.
        Activity topActivity = ActivityTracker.Companion.getInstance().getTopActivity();
        ComponentActivity activity = topActivity == null ? null : ContextExtensionsKt.findAppCompatActivity(topActivity);
        if (activity == null) {
            permissionsCallback.invoke(false);
        } else {
            // Registering with a key directly on the registry works at any point in the activity's
            // life, unlike registerForActivityResult; the result lambda passes the grant flag
            // straight to the callback.
            ActivityResultLauncher launcher = activity.getActivityResultRegistry().register("permission", new ActivityResultContracts.RequestPermission(), granted -> permissionsCallback.invoke(granted));
            Intrinsics.checkNotNullExpressionValue(launcher, "activity.activityResultR…oke(it)\n                }");
            // Only the external storage write permission is requested.
            launcher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }


    @Override
    public Dialog createRetryDialog(Context context, Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Goes through showModuleDialog with module subtitle, so it returns null when the context
        // has no ComponentActivity behind it.
        return showModuleDialog(context, "subtitle", callback);
    }

    @Override
    public boolean isPipSupported() {
        return PlayerFeatureHost.DefaultImpls.isPipSupported(this);
    }

    @Override
    public void showNetworkTip(Context context, Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Without a ComponentActivity behind the context nothing is shown and the callback is
        // never called.
        ComponentActivity activity = ContextExtensionsKt.findAppCompatActivity(context);
        Lifecycle lifecycle = activity == null ? null : activity.getLifecycle();
        if (lifecycle == null) {
            return;
        }
        // 状态码：0 成功，1、2 失败
        PluginDownloadPresenter.Companion.getOrCreate(context, "dynamic_castscreen").showInstallTipDialog("", state -> {
            // A code other than 0, 1 or 2 falls through both branches without calling back.
            int code = ((Number) state).intValue();
            if (code != 1 && code != 2) {
                if (code == 0) {
                    // On success the cast controller is initialised first, and true is reported
                    // only if the activity is still resumed and the presenter's dialog is still
                    // showing; for example, code 0 after the user left the screen initialises the
                    // controller but reports nothing.
                    CastManager.INSTANCE.getController(context).init(context);
                    if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED) && PluginDownloadPresenter.Companion.getOrCreate(context, "dynamic_castscreen").isDialogShowing()) {
                        callback.invoke(true);
                    }
                }
            } else {
                // Failure codes are reported as false only while the activity is at least RESUMED,
                // so a screen already left gets no callback.
                if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    callback.invoke(false);
                }
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public Dialog createLoginDialog(Context context, Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Same flow as createRetryDialog, using module video_switch_core.
        return showModuleDialog(context, "video_switch_core", callback);
    }

    @Override
    public Dialog createVipDialog(Context context, Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Same flow as createRetryDialog, using module video_play_error.
        return showModuleDialog(context, "video_play_error", callback);
    }

    /**
     * Shows the ffmpeg plugin's install tip for the given module and returns its dialog, or null
     * when the context has no ComponentActivity. Unlike showNetworkTip, every nonzero state counts
     * as failure here.
     */
    public final Dialog showModuleDialog(Context appContext, String module, Function1<? super Boolean, Unit> callback) {
        ComponentActivity activity = ContextExtensionsKt.findAppCompatActivity(appContext);
        // 监听生命周期，如果界面回退则不回调，防止界面回退后还能播放
        Lifecycle lifecycle = activity == null ? null : activity.getLifecycle();
        if (lifecycle == null) {
            return null;
        }
        // The same key is looked up again inside the result lambda to check whether the dialog is
        // still showing when the result arrives.
        PluginDownloadPresenter presenter = PluginDownloadPresenter.Companion.getOrCreate(appContext, "ffmpeg");
        Dialog dialog = presenter.showInstallTipDialog(module, state -> {
            if (((Number) state).intValue() == 0) {
                // State 0 with the activity resumed and the dialog showing gives true; state 3
                // while resumed gives false; any state after the activity drops below RESUMED
                // gives nothing.
                if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED) && PluginDownloadPresenter.Companion.getOrCreate(appContext, "ffmpeg").isDialogShowing()) {
                    callback.invoke(true);
                }
            } else if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                callback.invoke(false);
            }
            return Unit.INSTANCE;
        });
        return dialog;
    }

    @Override
    public int getRetryCount() {
        // Only castEnabled exactly TRUE gives 0; FALSE and the null left before setCastEnabled
        // runs both give 1.
        return Intrinsics.areEqual(castEnabled, Boolean.TRUE) ? 0 : 1;
    }

    @Override
    public boolean showDownloadConfirm(Context context, String title, String link, Function0<Unit> function0) {
        return PlayerFeatureHost.DefaultImpls.showDownloadConfirm(this, context, title, link, function0);
    }

    @Override
    public boolean isDownloadEnabled() {
        return PlayerFeatureHost.DefaultImpls.isDownloadEnabled(this);
    }

    @Override
    public int getScreenOrientation() {
        // Returns whatever the companion last set, or -1 if setCastStatus was never called.
        return castStatus;
    }

    @Override
    public boolean isVipContent() {
        return PlayerFeatureHost.DefaultImpls.isVipContent(this);
    }

    /**
     * Shared by every instance through the companion setter; -1 until set.
     */
    public static int castStatus = -1;
    /**
     * Null until setCastEnabled runs; getRetryCount treats null like FALSE.
     */
    public static Boolean castEnabled;

    public static final Companion Companion = new Companion(null);
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void setCastStatus(int status) {
            CastPermissionHandler.castStatus = status;
        }

        public final void setCastEnabled(Boolean enabled) {
            CastPermissionHandler.castEnabled = enabled;
        }
    }
}
