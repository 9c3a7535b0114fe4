/*
 * Builds the customization dialog's view binding by binding the generated
 * PlayerUiSubtitleCustomizationBinding to the dialog's root view; it serves as the factory handed
 * to the binding delegate.
 */
package com.dravovio.ff.app.player.core.controller.subtitle.ui;

import androidx.viewbinding.ViewBinding;

import viewbinding.BindingDelegates;

import com.dravovio.pl.base.dialog.BaseDialog;
import com.player.ui.databinding.PlayerUiSubtitleCustomizationBinding;

import kotlin.jvm.functions.Function1;

final class BindingFactory implements Function1<BaseDialog, ViewBinding> {

    public final ViewBinding invoke(BaseDialog dialog) {
        return PlayerUiSubtitleCustomizationBinding.bind(BindingDelegates.rootView(dialog));
    }

}
