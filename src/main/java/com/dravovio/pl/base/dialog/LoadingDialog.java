/*
 * Shows a wrap-content loading dialog with a message. It uses BaseDialog's default theme and
 * inflates player_dialog_loading in onCreate. On each start it binds the layout through a
 * view-binding delegate and writes the message into tvLoadingMsg. It opts out of DialogManager
 * registration and of dismissal by an outside touch.
 */
package com.dravovio.pl.base.dialog;

import by.kirich1409.viewbindingdelegate.internal.UtilsKt;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import by.kirich1409.viewbindingdelegate.ViewBindingProperty;

import com.dravovio.app.android.R;
import com.dravovio.pl.base.databinding.PlayerDialogLoadingBinding;

import viewbinding.BindingDelegates;


import kotlin.reflect.KProperty;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public final class LoadingDialog extends BaseDialog {
    private final String loadingMessage;
    private final int layoutId = R.layout.player_dialog_loading;

    private static LoadingDialog sDialog;

    @Override
    public int getWidth() {
        // Both dimensions wrap content, overriding the fixed base width.
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * False here, so show never registers it and dismiss has nothing to unregister.
     */
    @Override
    public boolean getNeedAddToDialogManager() {
        return false;
    }

    @Override
    public int getBackgroundColor() {
        // Reads the color straight from Resources instead of through ColorHelper, as the base
        // getter does.
        return getContext().getResources().getColor(R.color.secondPageBackgroundColor);
    }

    public LoadingDialog(@NonNull Context context, @NonNull String loadingMessage) {
        super(context);
        this.loadingMessage = loadingMessage;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @NonNull
    @Override
    public PlayerDialogLoadingBinding getBinding() {
        // Reads through the view-binding delegate, passing the property descriptor for binding at
        // $$delegatedProperties[0].
        return (PlayerDialogLoadingBinding) binding$delegate.getValue(this, $$delegatedProperties[0]);
    }

    /**
     * The delegate binds PlayerDialogLoadingBinding to the view that BindingDelegates.rootView
     * returns for this dialog.
     */
    private final ViewBindingProperty binding$delegate = BindingDelegates.viewBinding(this, UtilsKt.emptyVbCallback(),
            dialog -> PlayerDialogLoadingBinding.bind(BindingDelegates.rootView(dialog)));

    @Override
    public void initView(Bundle savedInstanceState) {
        // Overrides the constructor's outside-touch setting. Because this runs in initView, it is
        // reapplied on every start.
        setCanceledOnTouchOutside(false);
        getBinding().tvLoadingMsg.setText(loadingMessage);
    }

    public static final KProperty<?>[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(LoadingDialog.class, "binding", "getBinding()Lcom/heflash/feature/player/base/databinding/PlayerDialogLoadingBinding;", 0))};

    public static final LoadingDialogCompanion Companion = new LoadingDialogCompanion();

    public static final class LoadingDialogCompanion {

        public LoadingDialogCompanion() {
        }
    }
}
