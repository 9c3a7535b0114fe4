package com.dravovio.ff.app.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistryOwner;

import ci.ReceiverEventListener;
import di.AssistPlay2;
import di.PlaybackCallback;
import kotlin.jvm.internal.Intrinsics;
import li.PlayerEventListener;
import player.model.PlayerParam;

/**
 * The view a player page shows: it hosts the session's container and is told when the session
 * switches between local and cast playback, so subclasses add or drop their controllers.
 */
public abstract class BaseFullScreenVideoView extends FrameLayout implements PlaybackCallback {
    private final AssistPlay2 assistPlay;

    public BaseFullScreenVideoView(Context context, AttributeSet attributeSet, int i, AssistPlay2 assistPlay) {
        super(context, attributeSet, i);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(assistPlay, "assistPlay");
        this.assistPlay = assistPlay;
        assistPlay.setPlaybackCallback(this);
    }

    public final AssistPlay2 getAssistPlay() {
        return this.assistPlay;
    }

    /**
     * Binds the session to the page (its lifecycle and saved state) and shows it in this view.
     * The page must be a LifecycleOwner too, as every SavedStateRegistryOwner is.
     */
    public void bindPlayer(SavedStateRegistryOwner savedStateRegistryOwner, PlayerParam playerParam) {
        Intrinsics.checkNotNullParameter(savedStateRegistryOwner, "savedStateRegistryOwner");
        Intrinsics.checkNotNullParameter(playerParam, "playerParam");
        // AssistPlay.play reads the source of the list from the group's "from" value.
        this.assistPlay.getReceiverGroup().getGroupValue().putString("from", playerParam.from);
        this.assistPlay.setUp((LifecycleOwner) savedStateRegistryOwner, savedStateRegistryOwner, playerParam.videoList, playerParam.playIndex);
        this.assistPlay.attachContainer(this);
    }

    public final void setUp(SavedStateRegistryOwner savedStateRegistryOwner, PlayerParam playerParam) {
        bindPlayer(savedStateRegistryOwner, playerParam);
    }

    /**
     * A new list for the same page (a new intent): the session plays it from the given index.
     */
    public final void setPlayerParam(PlayerParam playerParam) {
        Intrinsics.checkNotNullParameter(playerParam, "playerParam");
        this.assistPlay.getReceiverGroup().getGroupValue().putString("from", playerParam.from);
        this.assistPlay.updatePlayList(playerParam.videoList, playerParam.playIndex);
    }

    @Override
    public void onTypeChanged(int i) {
        // Leaving local playback drops the local controllers; subclasses add theirs for type 0.
        if (i != 0) {
            removeControllers();
        }
    }

    public void removeControllers() {
    }

    public final void startPlay() {
        this.assistPlay.play(false);
    }

    public final void pause() {
        this.assistPlay.pause();
    }

    public final void resumePlay() {
        this.assistPlay.resume();
    }

    public final boolean isPlaying() {
        return this.assistPlay.isPlaying();
    }

    public final void addOnPlayerEventListener(PlayerEventListener listener) {
        this.assistPlay.addOnPlayerEventListener(null, listener);
    }

    public final void removeOnPlayerEventListener(PlayerEventListener listener) {
        this.assistPlay.removeOnPlayerEventListener(listener);
    }

    /**
     * The listener is dropped when the owner is destroyed.
     */
    public final void setOnReceiverEventListener(LifecycleOwner lifecycleOwner, ReceiverEventListener listener) {
        this.assistPlay.addOnReceiverEventListener(lifecycleOwner, listener);
    }
}
