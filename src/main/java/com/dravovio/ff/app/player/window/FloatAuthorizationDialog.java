/*
 * Shows a dialog asking the user to allow the floating window and holds the optional AssistPlay2
 * player paused while it is up. show records whether the player was running and pauses it. The
 * negative button resumes the player only in that case, dismisses the dialog and calls the
 * callback with false. The positive button asks NorvaDorManager for the permission from mContext,
 * registers the same callback there and dismisses without resuming. View access goes through a
 * binding delegate that builds DialogNorvaDorBinding from the dialog's root view.
 */
package com.dravovio.ff.app.player.window;

import by.kirich1409.viewbindingdelegate.internal.UtilsKt;

import static app.common2.ContextExtensionsKt.trackEvent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.RequiresApi;

import by.kirich1409.viewbindingdelegate.ViewBindingProperty;

import viewbinding.BindingDelegates;

import com.dravovio.app.android.R;
import com.dravovio.pl.base.dialog.BaseDialog;
import com.player.ui.databinding.DialogNorvaDorBinding;


import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import app.norvador.NorvaDorManager;

import di.AssistPlay2;

import device.DeviceUtils;

/**
 * Asks for the floating-window permission. Playback is paused while it is shown. Cancel resumes it
 * and reports false; the positive button hands the callback to NorvaDorManager and leaves
 * playback paused.
 */
public final class FloatAuthorizationDialog extends BaseDialog {
    // Property reference used to read the delegated "binding" property
    public static final KProperty[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(
            FloatAuthorizationDialog.class, "binding",
            "getBinding()Lcom/player/ui/databinding/DialogNorvaDorBinding;", 0))};
    /**
     * Must be an Activity by the time the positive button is clicked, because onAuthorizeClick
     * casts it; a plain Context there throws ClassCastException.
     */
    private Context mContext;
    private final Function1<Boolean, Unit> _callback;
    private final AssistPlay2 _assisPlay;
    /**
     * Written by show and read only by onCancelClick to decide whether to resume.
     */
    private boolean _isPlayingBeforeShow;
    private final ViewBindingProperty binding$delegate;
    private final int layoutId;

    public FloatAuthorizationDialog(Context context, AssistPlay2 assisPlay, Function1<? super Boolean, Unit> callback) {
        super(context);
        // The unchecked cast lets a callback typed on any supertype of Boolean be stored as
        // Function1<Boolean, Unit>; the same object is invoked with false on cancel or handed to
        // NorvaDorManager on authorize.
        this._callback = (Function1) callback;
        this._assisPlay = assisPlay;
        this.mContext = context;
        this.layoutId = R.layout.dialog_float_permission;
        // getBinding reads this delegate through the property reference in
        // $$delegatedProperties[0], and ViewBindingFactory supplies the binding for this dialog's
        // root view.
        this.binding$delegate = BindingDelegates.viewBinding(this, UtilsKt.emptyVbCallback(), new ViewBindingFactory());
    }

    // Default-argument form: bit 2 of the mask means assisPlay was left out
    public FloatAuthorizationDialog(Context context, AssistPlay2 assisPlay, Function1 callback, int mask,
            DefaultConstructorMarker marker) {
        // Example: mask 2 turns assisPlay into null, so show never pauses and cancel never
        // resumes; mask 0 passes it through unchanged.
        this(context, (mask & 2) != 0 ? null : assisPlay, callback);
    }

    public final Context getMContext() {
        return this.mContext;
    }

    public final void setMContext(Context context) {
        this.mContext = context;
    }

    public int getBackgroundColor() {
        return 0;
    }

    public DialogNorvaDorBinding getBinding() {
        return (DialogNorvaDorBinding) this.binding$delegate.getValue(this, $$delegatedProperties[0]);
    }

    public int getLayoutId() {
        return this.layoutId;
    }

    public int getWidth() {
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT; portrait gets 280dp and every other
        // value, landscape or undefined, gets 350dp.
        boolean isPortrait = getContext().getResources().getConfiguration().orientation == 1;
        if (isPortrait) {
            return DeviceUtils.dpToPx(getContext(), 280.0f);
        }
        return DeviceUtils.dpToPx(getContext(), 350.0f);
    }

    @RequiresApi(api = 16)
    public void initView(Bundle savedInstanceState) {
        // Outside touches leave the dialog open; any close that skips both buttons also skips
        // their playback and callback handling.
        setCanceledOnTouchOutside(false);
        getBinding().tvContent.setText(getContext().getString(R.string.using_float));
        // 8 is View.GONE, so the checkbox takes no space in the layout.
        getBinding().checkBox.setVisibility(8);
        getBinding().tvPositive.setText(getContext().getString(R.string.video_operate));
        getBinding().tvNegative.setText(getContext().getString(R.string.video_cancel));
        getBinding().tvNegative.setTextColor(getContext().getResources().getColor(R.color.dialog_guide_txt));
        getBinding().tvPositive.setOnClickListener(it -> onAuthorizeClick(this, it));
        getBinding().tvNegative.setOnClickListener(it -> onCancelClick(this, it));
    }

    /**
     * The permission request goes out before the callback is registered and the dialog dismissed;
     * playback is left paused here, unlike on cancel.
     */
    private static final void onAuthorizeClick(FloatAuthorizationDialog dialog, View it) {
        NorvaDorManager.Companion companion = NorvaDorManager.Companion;
        NorvaDorManager manager = companion.getInstance();
        Context context = dialog.mContext;
        manager.requestNorvaDor((Activity) context);
        trackEvent("auth_float", TuplesKt.to("act", "ok"));
        NorvaDorManager instance = companion.getInstance();
        Context context2 = dialog.mContext;
        instance.registerPermissionCallback((Activity) context2, dialog._callback);
        dialog.dismiss();
    }

    public void show() {
        super.show();
        // super.show runs first, so the show event is tracked once the dialog is on screen and
        // before playback is checked.
        trackEvent("auth_float", TuplesKt.to("act", "show"));
        AssistPlay2 assistPlay = this._assisPlay;
        boolean isPlaying = false;
        if (assistPlay != null) {
            isPlaying = assistPlay.isPlaying();
        }
        // Pause playback while the dialog is shown; resumed on cancel
        if (isPlaying) {
            this._isPlayingBeforeShow = true;
            AssistPlay2 assistPlay2 = this._assisPlay;
            if (assistPlay2 != null) {
                assistPlay2.pause();
            }
        }
    }

    /**
     * The callback runs after dismiss and always receives false on this path.
     */
    private static final void onCancelClick(FloatAuthorizationDialog dialog, View it) {
        trackEvent("auth_float", TuplesKt.to("act", "cancel"));
        if (dialog._isPlayingBeforeShow) {
            AssistPlay2 assistPlay = dialog._assisPlay;
            if (assistPlay != null) {
                assistPlay.resume();
            }
        }
        dialog.dismiss();
        dialog._callback.invoke(false);
    }
}
