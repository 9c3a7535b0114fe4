package com.dravovio.ff.app.player.core.controller.subtitle.ui;

import androidx.viewbinding.ViewBinding;

import viewbinding.BindingDelegates;

import com.dravovio.pl.base.dialog.BaseDialog;
import com.player.ui.databinding.PlayerUiOnlineSubtitleBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Builds the binding for the online subtitle layout from the dialog's root view; the binding
 * delegate in SubtitleOnlineDialog calls it.
 */
public final class OnlineSubtitleBindingFactory extends Lambda implements Function1 {
    public OnlineSubtitleBindingFactory() {
        super(1);
    }

    public final ViewBinding invoke(BaseDialog dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
       return PlayerUiOnlineSubtitleBinding.bind(BindingDelegates.rootView(dialog));
    }

    @Override
    public Object invoke(Object o) {
        // A non-BaseDialog argument fails the cast with ClassCastException.
        return invoke((BaseDialog) o);
    }
}
