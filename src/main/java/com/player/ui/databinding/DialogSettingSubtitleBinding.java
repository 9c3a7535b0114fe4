/*
 * Binds R.layout.dialog_setting_subtitle to typed references for sixteen child views: a
 * ConstraintLayout with id dialogParent, two image views, four plain View instances line1 to
 * line4, two LongPressView controls and seven text views. inflate produces the tree and calls
 * bind. bind checks the children one by one, in the same order as the fields, and only then
 * constructs the binding, so a caller never gets a binding with a null field. A missing child
 * stops the checks at the first gap and raises a NullPointerException naming that id. The
 * top-level view is itself a ConstraintLayout, found without a lookup.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;
import com.dravovio.ff.app.player.widget.LongPressView;

public final class DialogSettingSubtitleBinding implements ViewBinding {
    /**
     * Top-level view returned by getRoot(); bind sets it by casting, not by an id lookup.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found by id under rootView, so it is a different object from getRoot(), even though both are
     * ConstraintLayouts.
     */
    @NonNull
    public final ConstraintLayout dialogParent;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivClose;

    /**
     * Typed as plain View, so any view class with this id satisfies the lookup.
     */
    @NonNull
    public final View line1;

    @NonNull
    public final View line2;

    @NonNull
    public final View line3;

    @NonNull
    public final View line4;

    /**
     * Its class lives elsewhere in the app; the binding only holds the reference found by id.
     */
    @NonNull
    public final LongPressView pvPlus;

    @NonNull
    public final LongPressView pvSub;

    @NonNull
    public final TextView tvCurSubtitleName;

    @NonNull
    public final TextView tvCustomization;

    @NonNull
    public final TextView tvOnLineSubtitle;

    @NonNull
    public final TextView tvOpenFile;

    @NonNull
    public final TextView tvSyncAdjuse;

    @NonNull
    public final TextView tvSyncTime;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private: bind is the only caller, and it supplies all seventeen views after checking each
     * one.
     */
    private DialogSettingSubtitleBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout dialogParent, @NonNull ImageView ivBack,
            @NonNull ImageView ivClose, @NonNull View line1, @NonNull View line2,
            @NonNull View line3, @NonNull View line4, @NonNull LongPressView pvPlus,
            @NonNull LongPressView pvSub, @NonNull TextView tvCurSubtitleName,
            @NonNull TextView tvCustomization, @NonNull TextView tvOnLineSubtitle,
            @NonNull TextView tvOpenFile, @NonNull TextView tvSyncAdjuse,
            @NonNull TextView tvSyncTime, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.dialogParent = dialogParent;
        this.ivBack = ivBack;
        this.ivClose = ivClose;
        this.line1 = line1;
        this.line2 = line2;
        this.line3 = line3;
        this.line4 = line4;
        this.pvPlus = pvPlus;
        this.pvSub = pvSub;
        this.tvCurSubtitleName = tvCurSubtitleName;
        this.tvCustomization = tvCustomization;
        this.tvOnLineSubtitle = tvOnLineSubtitle;
        this.tvOpenFile = tvOpenFile;
        this.tvSyncAdjuse = tvSyncAdjuse;
        this.tvSyncTime = tvSyncTime;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSettingSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the view is inflated unattached and without parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSettingSubtitleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout root; attachment, when wanted,
        // happens on the next line.
        View root = inflater.inflate(R.layout.dialog_setting_subtitle, parent, false);
        // A null parent with attachToParent true throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSettingSubtitleBinding bind(@NonNull View rootView) {
        // Each lookup stores its id so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.dialogParent;
            ConstraintLayout dialogParent = ViewBindings.findChildViewById(rootView, id);
            if (dialogParent == null) {
                // Leaving the block with id set to R.id.dialogParent lets the code after it report
                // exactly this view.
                break missingId;
            }

            id = R.id.ivBack;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.ivClose;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.line1;
            // Requested as View, these four lookups can only fail because the view is absent,
            // never because of its type.
            View line1 = ViewBindings.findChildViewById(rootView, id);
            if (line1 == null) {
                break missingId;
            }

            id = R.id.line2;
            View line2 = ViewBindings.findChildViewById(rootView, id);
            if (line2 == null) {
                break missingId;
            }

            id = R.id.line3;
            View line3 = ViewBindings.findChildViewById(rootView, id);
            if (line3 == null) {
                break missingId;
            }

            id = R.id.line4;
            View line4 = ViewBindings.findChildViewById(rootView, id);
            if (line4 == null) {
                break missingId;
            }

            id = R.id.pvPlus;
            // The lookup is generic, so a view with this id that is not a LongPressView throws
            // ClassCastException here instead of being reported as missing.
            LongPressView pvPlus = ViewBindings.findChildViewById(rootView, id);
            if (pvPlus == null) {
                break missingId;
            }

            id = R.id.pvSub;
            LongPressView pvSub = ViewBindings.findChildViewById(rootView, id);
            if (pvSub == null) {
                break missingId;
            }

            id = R.id.tvCurSubtitleName;
            TextView tvCurSubtitleName = ViewBindings.findChildViewById(rootView, id);
            if (tvCurSubtitleName == null) {
                break missingId;
            }

            id = R.id.tvCustomization;
            TextView tvCustomization = ViewBindings.findChildViewById(rootView, id);
            if (tvCustomization == null) {
                break missingId;
            }

            id = R.id.tvOnLineSubtitle;
            TextView tvOnLineSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvOnLineSubtitle == null) {
                break missingId;
            }

            id = R.id.tvOpenFile;
            TextView tvOpenFile = ViewBindings.findChildViewById(rootView, id);
            if (tvOpenFile == null) {
                break missingId;
            }

            id = R.id.tvSyncAdjuse;
            TextView tvSyncAdjuse = ViewBindings.findChildViewById(rootView, id);
            if (tvSyncAdjuse == null) {
                break missingId;
            }

            id = R.id.tvSyncTime;
            TextView tvSyncTime = ViewBindings.findChildViewById(rootView, id);
            if (tvSyncTime == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only after all sixteen lookups succeed; the cast throws ClassCastException
            // if the root is not a ConstraintLayout.
            return new DialogSettingSubtitleBinding((ConstraintLayout) rootView, dialogParent,
                    ivBack, ivClose, line1, line2, line3, line4, pvPlus, pvSub, tvCurSubtitleName,
                    tvCustomization, tvOnLineSubtitle, tvOpenFile, tvSyncAdjuse, tvSyncTime,
                    tvTitle);
        }
        // Example: with line1 and line2 present but line3 absent, id holds R.id.line3. The message
        // names line3 even if line4 and later views are also absent, because the checks stop at
        // the first gap.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
