/*
 * Receives the outcome of an online subtitle search as a result list and a success flag, and
 * decides what the user sees next. It acts only while its loading dialog is still showing, and
 * dismisses that dialog first. On success it keeps subtitles whose format the owner dialog
 * supports and whose movie length is unknown or close to the video duration. A non-empty result
 * opens a selection dialog; an empty one resumes playback and offers a snackbar to search again.
 * On failure it resumes playback, dismisses the owner dialog and shows a network-error snackbar
 * whose action reopens it.
 */
package com.dravovio.ff.app.player.core.controller.subtitle.ui;

import android.content.Context;

import di.AssistPlay2;

import com.dravovio.app.android.R;
import com.dravovio.md.database.entity.video.VideoInfo;
import com.dravovio.subt.model.OSubtitle;

import app.common2.ContextExtensionsKt;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import player.model.PlayerUiEntity;

import ui.SubtitleErrorSnackbar;

import app.util.PLog;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultCallback extends Lambda implements Function2 {
    public final SubtitleLoadingDialog loadingDialog;
    public final SubtitleOnlineDialog owner;

    public SearchResultCallback(SubtitleLoadingDialog loadingDialog, SubtitleOnlineDialog owner) {
        super(2);
        this.loadingDialog = loadingDialog;
        this.owner = owner;
    }

    /**
     * Runs once per search, and the list must be non-null even when the search failed.
     */
    public final void onSearchResult(List<OSubtitle> dataList, boolean success) {
            Intrinsics.checkNotNullParameter(dataList, "dataList");
            PLog.debug("online_subtitle", Intrinsics.stringPlus("search subtitle  issuccessful = ", success));
            // A result that arrives after the loading dialog is gone is dropped entirely, and no
            // event is tracked for it.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                AssistPlay2 assistPlay = owner.getAssistPlay();
                // Without a playback session nothing more happens, and the owner dialog stays
                // hidden.
                if (assistPlay == null) {
                    return;
                }

                if (success) {

                    // The duration falls back to 0 when there is no video info. Then only
                    // subtitles whose length is unknown, or at most ten minutes, pass the window
                    // below.
                    PlayerUiEntity state = owner.requirePlayerStateGetter().getVideoInfo();
                    long durationTime;
                    VideoInfo videoInfo;
                    if (state != null && (videoInfo = state.getVideoInfo()) != null) {
                        durationTime = videoInfo.getDurationTime();
                    } else {
                        durationTime = 0L;
                    }
                    // Keep supported subtitles with no known movie length or within ten minutes of the video duration
                    List<OSubtitle> filterList = new ArrayList<>();
                    for (OSubtitle subtitle : dataList) {
                        boolean matches;
                        if (subtitle.getMovieTimeMS() == 0L) {
                            matches = owner.isSupportType(subtitle);
                        } else {
                            long tolerance = 600000;
                            long movieTimeMS = subtitle.getMovieTimeMS();
                            // Example: a 5,400,000 ms video accepts movie lengths from 4,800,000
                            // to 6,000,000 ms inclusive, so a 4,700,000 ms subtitle is rejected
                            // even if its format is supported.
                            if (durationTime - tolerance <= movieTimeMS && movieTimeMS <= tolerance + durationTime) {
                                matches = owner.isSupportType(subtitle);
                            } else {
                                matches = false;
                            }
                        }
                        if (matches) {
                            filterList.add(subtitle);
                        }
                    }
                    // The owner dialog was only hidden by the search, not dismissed, so the
                    // snackbar action can show it again with the keyword kept.
                    if (filterList.isEmpty()) {
                        if (!assistPlay.isPlaying()) {
                            // the session has no release(): the player's release() starts it again, i.e. resume
                            assistPlay.resume();
                        }
                        SubtitleErrorSnackbar snackbar = SubtitleErrorSnackbar.INSTANCE;
                        Context context = owner.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "context");
                        snackbar.showFromResource(context, R.string.player_ui_sorry_no_subtitle, new ResumeAndShowAction(assistPlay, owner), null);
                        ContextExtensionsKt.trackEvent("subtitle_action", TuplesKt.to("state", "fail_search"), TuplesKt.to("from", owner.from));

                    } else {

                        ContextExtensionsKt.trackEvent("subtitle_action", TuplesKt.to("state", "succ_search"), TuplesKt.to("from", owner.from));
                        Context context2 = owner.getContext();
                        Intrinsics.checkNotNullExpressionValue(context2, "context");
                        boolean isCastPlay = owner.isCastPlay;
                        // The selection dialog gets only the filtered list and the cast flag, and
                        // is shown in the owner's group.
                        new SubtitleOnlineSelectDialog(context2, filterList, isCastPlay).show(owner.requireGroup());
                    }
                } else {
                    ContextExtensionsKt.trackEvent("subtitle_action", TuplesKt.to("state", "fail_search"), TuplesKt.to("from", owner.from));

                    if (!assistPlay.isPlaying()) {
                        assistPlay.resume();
                    }
                    // Unlike the empty-result path, the owner dialog is dismissed before the
                    // snackbar appears; the snackbar action pauses playback and shows it again.
                    owner.dismiss();

                    SubtitleErrorSnackbar snackbar = SubtitleErrorSnackbar.INSTANCE;
                    Context context = owner.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "context");
                    snackbar.showFromResource(context, R.string.player_ui_network_error, new PauseAndShowAction(assistPlay, owner), null);
                }
            }
        }

    @Override
        public Object invoke(Object p1, Object p2) {
            // Entry point for the search helper: the first argument is the result list and the
            // second the boxed success flag.
            onSearchResult((List) p1, ((Boolean) p2).booleanValue());
            return Unit.INSTANCE;

        }
}
