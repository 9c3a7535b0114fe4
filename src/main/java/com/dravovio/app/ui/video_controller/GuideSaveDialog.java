/*
 * Shows a guide dialog with a close icon and a got-it button, and logs each impression, close and
 * save as a "save_guide_dialog" event carrying the caller's from value. Views are reached through
 * getBinding, which asks bindingDelegate for a DialogGuideSaveBinding that GuideSaveBindingFactory
 * builds from the dialog's root view. initView wires both buttons: close only dismisses, while
 * got-it dismisses and then runs the listener given to the constructor.
 */
package com.dravovio.app.ui.video_controller;

import by.kirich1409.viewbindingdelegate.internal.UtilsKt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import by.kirich1409.viewbindingdelegate.ViewBindingProperty;

import viewbinding.BindingDelegates;

import com.dravovio.app.android.R;
import com.dravovio.app.databinding.DialogGuideSaveBinding;
import com.dravovio.pl.base.dialog.BaseDialog;

import analytics.EventTracker;


import kotlin.reflect.KProperty;

import kotlin.TuplesKt;
import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.jvm.functions.Function0;

@SuppressWarnings({"unchecked", "unused", "RedundantSuppression"})
public final class GuideSaveDialog extends BaseDialog {

    private final String from;
    private final Function0<Unit> onClickSaveListener;

    // Supplies the binding on request; getBinding reads it with the property reference stored in
    // $$delegatedProperties.
    private final ViewBindingProperty bindingDelegate;

    public GuideSaveDialog(String from, Context context, Function0<Unit> onClickSaveListener) {
        super(context);
        // Each argument throws if null; super has already received the context by this point.
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onClickSaveListener, "onClickSaveListener");
        this.from = from;
        this.onClickSaveListener = onClickSaveListener;
        bindingDelegate = BindingDelegates.viewBinding(this, UtilsKt.emptyVbCallback(),
                new GuideSaveBindingFactory());
    }

    @Override
    public DialogGuideSaveBinding getBinding() {
        return (DialogGuideSaveBinding) bindingDelegate.getValue(this, $$delegatedProperties[0]);
    }

    public final String getFrom() {
        return from;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_guide_save;
    }

    @Override
    public int getWidth() {
        // Width in pixels from a dimension resource; getDimensionPixelOffset truncates any
        // fraction.
        return getContext().getResources().getDimensionPixelOffset(R.dimen.qb_px_311);
    }

    @Override
    public void initView(Bundle bundle) {
        EventTracker.trackEvent(
                "save_guide_dialog",
                TuplesKt.to("act", "imp"),
                TuplesKt.to("from", this.from)
        );
        // Both listeners capture this, so every event reports the from value fixed at
        // construction.
        this.getBinding().ivClose.setOnClickListener(
                (View.OnClickListener) (v) -> {
                    Intrinsics.checkNotNullParameter(this, "this$0");
                    EventTracker.trackEvent(
                            "save_guide_dialog",
                            TuplesKt.to("act", "close"),
                            TuplesKt.to("from", this.from)
                    );
                    this.dismiss();
                }
        );
        this.getBinding().btnGotIt.setOnClickListener(
                (View.OnClickListener) (v) -> {
                    Intrinsics.checkNotNullParameter(this, "this$0");
                    EventTracker.trackEvent(
                            "save_guide_dialog",
                            TuplesKt.to("act", "save"),
                            TuplesKt.to("from", this.from)
                    );
                    // Dismissal is requested before the listener runs, so the callback runs while
                    // the dialog is already closing.
                    this.dismiss();
                    this.onClickSaveListener.invoke();
                }
        );
    }

    // Sole property reference, for "binding", passed as the property argument of
    // bindingDelegate.getValue.
    public static final KProperty[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(GuideSaveDialog.class, "binding", "getBinding()Lcom/dravovio/app/databinding/DialogGuideSaveBinding;", 0))};
}
