package com.dravovio.ff.app.player.core.controller.subtitle.ui;

import di.AssistPlay2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Snackbar action used when a search finds no usable subtitles. It pauses playback if playing,
 * then shows the search dialog again so the keyword can be changed.
 */
public final class ResumeAndShowAction extends Lambda implements Function0 {
    public final AssistPlay2 assistPlay;
    public final SubtitleOnlineDialog dialog;

    public ResumeAndShowAction(AssistPlay2 assistPlay, SubtitleOnlineDialog dialog) {
        super(0);
        this.assistPlay = assistPlay;
        this.dialog = dialog;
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

        dialog.show();
    }
}
