/*
 * Links a player's proxy and download hooks to a DownloadProgressView, turning download task
 * updates into the view's status and progress. onInflaterView builds the view inside a given
 * parent. onBindView picks the starting status for a video and, when the view sits in an
 * AppCompatActivity, subscribes to that video's task LiveData, and onChanged maps each update onto
 * the view. onDestroyView drops the view, the entity and the subscription. The other callbacks
 * decide whether a video may use the local proxy or download, and build the proxy URL with a cache
 * key and net-disk headers. onInflaterView must run before onBindView, or no subscription is made.
 */
package com.dravovio.app.isp;

import player.model.PlayerUiEntity;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.download2.DownloadManager;
import app.download2.DownloadUrl;
import app.download2.DownloadTask;

import com.dravovio.app.android.R;
import com.dravovio.app.bean.Resolution;
import com.dravovio.app.ui.video_controller.ResolutionInfo;

import app.common.UserManager;

import app.common2.ContextExtensionsKt;

import app.util.PLog;

import app.isp.JsonUtilsKt;
import app.isp.NetDiskLogicHelper;


import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;

import kotlin.collections.MapsKt;

import playback2.SubtitleSourceHelper;

import player.proxy.PlayerProxyListener;

import app.ext.VideoInfoExtKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

public final class DownloadWhilePlay implements PlayerProxyListener, Observer<DownloadTask> {

    public static final Companion Companion = new Companion(null);
    /**
     * Tag passed to PLog in this class.
     */
    private final String tag = "DownloadWhilePlay";
    /**
     * Created in onInflaterView and cleared in onDestroyView. Every method that uses it checks it
     * for null first.
     */
    private DownloadProgressView downloadProgressView;
    private ViewGroup curDownloadViewParent;
    /**
     * Last entity bound while an activity was found; cleared in onDestroyView.
     */
    private PlayerUiEntity playerUIEntity;
    /**
     * LiveData currently observed. It is kept so the subscription can be removed when another
     * video is bound or the view is destroyed.
     */
    private LiveData<DownloadTask> liveTaskInfo;
    private String mTag;

    private final boolean isLocalHostUrl(final String url) {
        if (url == null) {
            return false;
        }
        if (!url.contains("127.0.0.1") && !url.contains("localhost")) {
            return false;
        }
        return true;
    }

    @Override
    public String generateLocalProxyUrl(final PlayerUiEntity playerVideoInfo) {
        Intrinsics.checkNotNullParameter(playerVideoInfo, "playerVideoInfo");
        String str = this.tag;
        PLog.verbose(str, "generateLocalProxyUrl");
        // The string from SubtitleSourceHelper.resolveSubtitle is converted by
        // JsonUtilsKt.toStringMap and copied into a mutable map so headers can be added. If there
        // is no string, an empty LinkedHashMap is used.
        String resolveSubtitle = SubtitleSourceHelper.resolveSubtitle(playerVideoInfo.getVideoInfo());
        Map linkedHashMap = null;
        Map<String, String> directHeader = resolveSubtitle != null ? JsonUtilsKt.toStringMap(resolveSubtitle) : null;
        if (directHeader != null) {
            linkedHashMap = MapsKt.toMutableMap(directHeader);
        }
        if (linkedHashMap == null) {
            linkedHashMap = new LinkedHashMap<>();
        }
        ResolutionInfo info = VideoInfoExtKt.getResolutionInfo(playerVideoInfo);
        CharSequence charSequence = null;
        Resolution selectedResolution = info != null ? info.getSelectedResolution() : null;
        if (selectedResolution != null) {
            charSequence = selectedResolution.getVgroup();
        }
        CharSequence mfGroup = charSequence;
        // The cache key is the video id alone when no vgroup is selected, and id@vgroup otherwise.
        // For id 42 and vgroup hd, the key is 42@hd.
        if (mfGroup == null || mfGroup.length() == 0) {
            String stringPlus = Intrinsics.stringPlus(playerVideoInfo.getVideoInfo().getId(), "");
            String netdiskShareToken = VideoInfoExtKt.getNetdiskShareToken(playerVideoInfo.getVideoInfo());
            // Only net-disk videos get the item_id, vgroup, share_token and X-Requested-With
            // entries. vgroup is written as an empty string when none is selected.
            if (VideoInfoExtKt.isNetDisk(playerVideoInfo.getVideoInfo())) {
                linkedHashMap.put("item_id", playerVideoInfo.getVideoInfo().getId());
                if (mfGroup == null) {
                    mfGroup = "";
                }
                linkedHashMap.put("vgroup", mfGroup);
                linkedHashMap.put("share_token", netdiskShareToken);
                linkedHashMap.put("X-Requested-With", "com.dravovio.app");
            }

            // DownloadManager.createProxyUrl builds the URL returned to the player from the
            // original path, the key and the headers.
            return DownloadManager.createProxyUrl(new DownloadUrl(playerVideoInfo.getPath(), stringPlus, linkedHashMap, null, 8, null), null);
        } else {
            String stringPlus = Intrinsics.stringPlus(playerVideoInfo.getVideoInfo().getId(), Intrinsics.stringPlus("@", mfGroup));
            String netdiskShareToken = VideoInfoExtKt.getNetdiskShareToken(playerVideoInfo.getVideoInfo());
            if (VideoInfoExtKt.isNetDisk(playerVideoInfo.getVideoInfo())) {
                linkedHashMap.put("item_id", playerVideoInfo.getVideoInfo().getId());
                if (mfGroup == null) {
                    mfGroup = "";
                }
                linkedHashMap.put("vgroup", mfGroup);
                linkedHashMap.put("share_token", netdiskShareToken);
                linkedHashMap.put("X-Requested-With", "com.dravovio.app");
            }

            return DownloadManager.createProxyUrl(new DownloadUrl(playerVideoInfo.getPath(), stringPlus, linkedHashMap, null, 8, null), null);
        }
    }

    @Override
    public Map<String, String> getExtraHeader() {
        return PlayerProxyListener.DefaultImpls.getExtraHeader(this);
    }

    /**
     * A URL counts as a download proxy URL only when DownloadManager reports it as cached; null
     * never does.
     */
    @Override
    public boolean isDownloadSdkProxyUrl(String url) {
        if (url == null) {
            return false;
        }
        return DownloadManager.INSTANCE.isCached(url);
    }

    @Override
    public boolean isSupportDownload(final PlayerUiEntity playerVideoInfo) {
        Intrinsics.checkNotNullParameter(playerVideoInfo, "playerVideoInfo");
        // Because && binds tighter than ||, this is true for live, non-loopback videos where
        // NetDiskLogicHelper reports neither isDownloadAllowed nor canSubscribe, and also for any
        // muted video regardless of the rest.
        return playerVideoInfo.isLive() && !isLocalHostUrl(playerVideoInfo.getPath())
                        && !NetDiskLogicHelper.INSTANCE.isDownloadAllowed(playerVideoInfo)
                        && !NetDiskLogicHelper.INSTANCE.canSubscribe(playerVideoInfo)
                || playerVideoInfo.isMuted();
    }

    @Override
    public boolean isSupportLocalProxy(final PlayerUiEntity playerVideoInfo) {
        Intrinsics.checkNotNullParameter(playerVideoInfo, "playerVideoInfo");
        // Logged-out users never get the local proxy. Logged-in users get it only for live videos
        // whose path is not loopback.
        if (!UserManager.INSTANCE.isLoggedIn()) {
            return false;
        } else {
            String str = this.tag;
            PLog.verbose(str, "isSupportLocalProxy");
            return playerVideoInfo.isLive() && !isLocalHostUrl(playerVideoInfo.getPath());
        }
    }

    @Override
    public void onBindView(final PlayerUiEntity playerVideoInfo) {
        Intrinsics.checkNotNullParameter(playerVideoInfo, "playerVideoInfo");
        // The order of checks decides the starting look: logged out shows start, offline or
        // downloaded shows finished, and anything else shows start and then follows the task.
        boolean isLoggedIn = UserManager.INSTANCE.isLoggedIn();
        if (!isLoggedIn) {
            DownloadProgressView downloadProgressView2 = this.downloadProgressView;
            if (downloadProgressView2 != null) {
                downloadProgressView2.setStatus(0);
            }

        } else if (VideoInfoExtKt.isOfflineOrDownloaded(playerVideoInfo)) {
            DownloadProgressView downloadProgressView3 = this.downloadProgressView;
            if (downloadProgressView3 != null) {
                downloadProgressView3.setStatus(2);
            }

        } else {
            // Resets to start before subscribing, so no state from a previously bound video shows
            // before the first task update.
            DownloadProgressView downloadProgressView5 = this.downloadProgressView;
            if (downloadProgressView5 != null) {
                downloadProgressView5.setStatus(0);
            }

            DownloadProgressView view = this.downloadProgressView;
            AppCompatActivity activity = null;
            if (view != null) {
                Context context = view.getContext();
                if (context != null) {
                    activity = ContextExtensionsKt.findAppCompatActivity(context);
                }
            }
            // The activity serves as the LifecycleOwner for observe. Without one, nothing is
            // observed and the view stays in the start state.
            if (activity != null) {
                this.playerUIEntity = playerVideoInfo;
                String playerUrl = VideoInfoExtKt.getBestPlayPath(playerVideoInfo);
                // Removes the earlier subscription first, so updates for a previously bound video
                // no longer reach this listener.
                LiveData observer = this.liveTaskInfo;
                if (observer != null) {
                    observer.removeObserver(this);
                }

                // The task is looked up by the path from getBestPlayPath. checkNotNull throws if
                // observeTask returns null.
                LiveData observer2 = DownloadManager.INSTANCE.observeTask(playerUrl);
                this.liveTaskInfo = observer2;
                Intrinsics.checkNotNull(observer2);
                observer2.observe(activity, this);
            }
        }

    }

    /**
     * Maps an update onto the view: SUCCESS shows finished, ERROR shows start, and any other state
     * shows progress. A null task shows start, and without a view nothing happens.
     */
    @Override
    public void onChanged(DownloadTask downloadTask) {
        if (downloadTask != null && this.downloadProgressView != null) {
            int progress = 0;
            if (Intrinsics.areEqual(downloadTask.getState(), "SUCCESS")) {
                DownloadProgressView downloadProgressView7 = this.downloadProgressView;
                Intrinsics.checkNotNull(downloadProgressView7);
                downloadProgressView7.setStatus(2);
            } else if (Intrinsics.areEqual(downloadTask.getState(), "ERROR")) {
                DownloadProgressView downloadProgressView8 = this.downloadProgressView;
                Intrinsics.checkNotNull(downloadProgressView8);
                downloadProgressView8.setStatus(0);
            } else {
                // setStatus(1) must come before setCurProgress, because setCurProgress ignores its
                // value while status is 0.
                DownloadProgressView downloadProgressView9 = this.downloadProgressView;
                Intrinsics.checkNotNull(downloadProgressView9);
                downloadProgressView9.setStatus(1);
                if (downloadTask.getContentLength() > 0) {
                    // Example: progress 2500000 of content length 10000000 gives 25. With no
                    // positive content length, the view shows 0 percent.
                    progress = (int)(downloadTask.getProgress() * 100 / downloadTask.getContentLength());
                }

                DownloadProgressView downloadProgressView10 = this.downloadProgressView;
                Intrinsics.checkNotNull(downloadProgressView10);
                downloadProgressView10.setCurProgress(progress);
            }
            return;
        }
        DownloadProgressView it = this.downloadProgressView;
        if (it != null) {
            it.setStatus(0);
        }
    }

    /**
     * Drops every reference to the view and the entity and ends the task subscription, so later
     * task updates no longer reach this listener.
     */
    @Override
    public void onDestroyView(final ViewGroup downloadViewParent) {
        Intrinsics.checkNotNullParameter(downloadViewParent, "downloadViewParent");
        this.playerUIEntity = null;
        this.curDownloadViewParent = null;
        LiveData observer = this.liveTaskInfo;
        if (observer != null) {
            observer.removeObserver(this);
        }

        this.liveTaskInfo = null;
        this.downloadProgressView = null;
    }

    /**
     * Replaces the parent's children with a centered horizontal LinearLayout that holds one new
     * DownloadProgressView, and remembers the tag and the parent.
     */
    @Override
    public void onInflaterView(String tag, final ViewGroup downloadViewParent, final Function1<? super Boolean, Unit> showHideControllerView, final Function1<? super Boolean, Unit> isCanControllerDownloadView) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(downloadViewParent, "downloadViewParent");
        Intrinsics.checkNotNullParameter(showHideControllerView, "showHideControllerView");
        Intrinsics.checkNotNullParameter(isCanControllerDownloadView, "isCanControllerDownloadView");
        this.mTag = tag;
        downloadViewParent.removeAllViews();
        this.curDownloadViewParent = downloadViewParent;
        Context context = downloadViewParent.getContext();
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        Intrinsics.checkNotNullExpressionValue(context, "context");
        this.downloadProgressView = new DownloadProgressView(context);
        // Width and height use the same size, which keeps the view square. onMeasure relies on
        // this for the icon offsets and the ring radius.
        int dp = context.getResources().getDimensionPixelOffset(R.dimen.qb_px_38);
        container.addView(this.downloadProgressView, new ViewGroup.MarginLayoutParams(dp, dp));

        downloadViewParent.addView(container);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
