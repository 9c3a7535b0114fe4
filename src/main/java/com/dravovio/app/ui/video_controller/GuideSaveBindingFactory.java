/*
 * Builds the DialogGuideSaveBinding for a dialog: the typed invoke rejects a null dialog, gets its
 * root view through BindingDelegates.rootView and binds the generated layout class to that view.
 * The untyped invoke casts its argument to BaseDialog and forwards it.
 */
package com.dravovio.app.ui.video_controller;

import androidx.viewbinding.ViewBinding;

import viewbinding.BindingDelegates;

import com.dravovio.app.databinding.DialogGuideSaveBinding;
import com.dravovio.pl.base.dialog.BaseDialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public final class GuideSaveBindingFactory extends Lambda implements Function1 {

    public GuideSaveBindingFactory() {
        super(1);
    }

    public final ViewBinding invoke(BaseDialog dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        return DialogGuideSaveBinding.bind(BindingDelegates.rootView(dialog));
    }

    @Override
    public Object invoke(Object o) {
        return invoke((BaseDialog) o);
    }
}
