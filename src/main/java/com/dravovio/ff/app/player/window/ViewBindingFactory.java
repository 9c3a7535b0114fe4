package com.dravovio.ff.app.player.window;

import androidx.viewbinding.ViewBinding;

import viewbinding.BindingDelegates;

import com.dravovio.pl.base.dialog.BaseDialog;
import com.player.ui.databinding.DialogNorvaDorBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Kotlin lambda of arity 1 passed to the binding delegate. It binds DialogNorvaDorBinding
 * to the given dialog's root view.
 */
public final class ViewBindingFactory extends Lambda<ViewBinding> implements Function1<BaseDialog, ViewBinding> {
    public ViewBindingFactory() {
        super(1);
    }

    public final ViewBinding invoke(BaseDialog baseDialog) {
        return DialogNorvaDorBinding.bind(BindingDelegates.rootView(baseDialog));
    }
}
