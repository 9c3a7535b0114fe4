/*
 * Zero-argument callback, handed to the network-error snackbar by SearchResultCallback, that
 * pauses playback if it is running and then shows the owning search dialog again, so a new search
 * can be started.
 */
package com.dravovio.ff.app.player.core.controller.subtitle.ui;

import di.AssistPlay2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PauseAndShowAction extends Lambda implements Function0 {
    public final AssistPlay2 assistPlay;
    public final SubtitleOnlineDialog owner;

    public PauseAndShowAction(AssistPlay2 assistPlay, SubtitleOnlineDialog dialog) {
        super(0);
        this.assistPlay = assistPlay;
        this.owner = dialog;
    }

    @Override
    public Object invoke() {
        invokeAndShow();
        return Unit.INSTANCE;
    }

    public final void invokeAndShow() {
        if (assistPlay.isPlaying()) {
            assistPlay.pause();
        }

        owner.show();
    }
}
