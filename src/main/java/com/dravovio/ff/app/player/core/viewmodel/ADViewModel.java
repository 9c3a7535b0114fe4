/*
 * Bridges player events to the "ad" receiver group. When video info is ready, it binds the video
 * to the PlayerController from ServiceLocator and relays each ad progress value. On a pause marked
 * as user-initiated, it reports an ad state. Pause, start and resume also refresh the screen flags
 * from the play state. These paths need a state getter bound first, because
 * requirePlayerStateGetter throws otherwise.
 */
package com.dravovio.ff.app.player.core.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.common.UrlChecks;

import service.ServiceLocator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import di.PlayerEvents;

import li.PlayerEventListener;

import player.model.PlayerUiEntity;
import player.proxy.PlayerController;

public final class ADViewModel extends BaseViewModel {

    public ADViewModel(Context context) {
        // With a null layer, mask 2 makes BaseViewModel build a DefaultBaseLayer for this context.
        super(context, null, 2, null);
    }

    /**
     * Passes updateScreenFlags the current playing state and whether the group value "type" equals
     * 1. The third argument is always false here.
     */
    private final void playStateChange() {
        PlayerController playerController = ServiceLocator.get(PlayerController.class);
        boolean z = requirePlayerStateGetter().isPlaying();
        boolean z2 = getGroupValue().getInt("type") == 1;
        playerController.updateScreenFlags(z, z2, false);
    }

    @Override
    public String getTag() {
        return "ad_vm";
    }

    @Override
    public void onPlayerEvent(int i, Bundle bundle) {
        if (i == PlayerEventListener.EVENT_VIDEO_INFO_READY) {
            PlayerUiEntity videoInfo = requirePlayerStateGetter().getVideoInfo();
            // Without video info it returns before the super call, so the delegate does not see
            // this event.
            if (videoInfo == null) {
                return;
            }
            PlayerController playerController = ServiceLocator.get(PlayerController.class);
            playerController.bindVideo(videoInfo);
            // Forwards each ad progress value to the "ad" receiver group.
            playerController.setProgressListener(new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(Integer value) {
                    int adProgressEvent = PlayerEvents.EVENT_AD_PROGRESS;
                    Bundle progressBundle = new Bundle();
                    progressBundle.putInt("int_data", value);
                    notifyReceiverPrivateEvent("ad", adProgressEvent, progressBundle);
                    return Unit.INSTANCE;
                }
            });
        } else if (i == PlayerEventListener.EVENT_PAUSE) {
            // The "user_pause" flag is consumed here: it is cleared before reporting, so a later
            // pause without it set sends no ad state.
            if (getGroupValue().getBoolean("user_pause")) {
                getGroupValue().putBoolean("user_pause", false);
                PlayerUiEntity videoInfo2 = requirePlayerStateGetter().getVideoInfo();
                String subtitle = videoInfo2 != null ? videoInfo2.getSubtitle() : null;
                boolean z = false;
                // int_data becomes 1 only when the subtitle is non-empty and UrlChecks accepts it
                // as a URL. A null info or a null or empty subtitle gives 0.
                if (!TextUtils.isEmpty(subtitle)) {
                    if (UrlChecks.isUrl(subtitle)) {
                        z = true;
                    }
                }
                int adStateEvent = PlayerEvents.EVENT_AD_STATE;
                Bundle stateBundle = new Bundle();
                stateBundle.putInt("int_data", z ? 1 : 0);
                notifyReceiverPrivateEvent("ad", adStateEvent, stateBundle);
            }
            playStateChange();
        } else if (i == PlayerEventListener.EVENT_START || i == PlayerEventListener.EVENT_RESUME) {
            playStateChange();
        }
        // Runs after the handling above, so the delegate sees each event only after this model has
        // acted on it.
        super.onPlayerEvent(i, bundle);
    }
}
