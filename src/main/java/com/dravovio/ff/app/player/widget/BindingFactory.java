package com.dravovio.ff.app.player.widget;

import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.player.ui.databinding.LayoutFilieMoreInfoBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Binds the more-info layout to the view group handed over by the binding delegate
public final class BindingFactory
extends Lambda<ViewBinding>
implements Function1<ViewGroup, ViewBinding> {

    /**
     * Arity 1, matching the single view group argument.
     */
    public BindingFactory() {
        super(1);
    }

    @Override
    public final ViewBinding invoke(ViewGroup viewGroup) {
        // Expects the view group to already contain the inflated more-info layout.
        return LayoutFilieMoreInfoBinding.bind(viewGroup);
    }
}
