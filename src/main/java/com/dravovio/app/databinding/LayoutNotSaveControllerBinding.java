package com.dravovio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravovio.app.android.R;

/**
 * Binding for R.layout.layout_not_save_controller, the cover shown when a preview of an unsaved video ends.
 */
public final class LayoutNotSaveControllerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView backBtn;

    @NonNull
    public final ConstraintLayout clContent;

    @NonNull
    public final ConstraintLayout clTip;

    @NonNull
    public final ImageView ivCloseTip;

    @NonNull
    public final LinearLayout llTipContent;

    @NonNull
    public final LinearLayout titlePart;

    @NonNull
    public final TextView tvSave;

    @NonNull
    public final TextView tvSaveMsg;

    @NonNull
    public final TextView tvSaveTip;

    @NonNull
    public final TextView tvSubscribe;

    private LayoutNotSaveControllerBinding(@NonNull FrameLayout rootView, @NonNull ImageView backBtn, @NonNull ConstraintLayout clContent, @NonNull ConstraintLayout clTip, @NonNull ImageView ivCloseTip, @NonNull LinearLayout llTipContent, @NonNull LinearLayout titlePart, @NonNull TextView tvSave, @NonNull TextView tvSaveMsg, @NonNull TextView tvSaveTip, @NonNull TextView tvSubscribe) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.clContent = clContent;
        this.clTip = clTip;
        this.ivCloseTip = ivCloseTip;
        this.llTipContent = llTipContent;
        this.titlePart = titlePart;
        this.tvSave = tvSave;
        this.tvSaveMsg = tvSaveMsg;
        this.tvSaveTip = tvSaveTip;
        this.tvSubscribe = tvSubscribe;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutNotSaveControllerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutNotSaveControllerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_not_save_controller, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutNotSaveControllerBinding bind(@NonNull View rootView) {
        // The id of each lookup is kept so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.backBtn;
            ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }

            id = R.id.clContent;
            ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
            if (clContent == null) {
                break missingId;
            }

            id = R.id.clTip;
            ConstraintLayout clTip = ViewBindings.findChildViewById(rootView, id);
            if (clTip == null) {
                break missingId;
            }

            id = R.id.ivCloseTip;
            ImageView ivCloseTip = ViewBindings.findChildViewById(rootView, id);
            if (ivCloseTip == null) {
                break missingId;
            }

            id = R.id.llTipContent;
            LinearLayout llTipContent = ViewBindings.findChildViewById(rootView, id);
            if (llTipContent == null) {
                break missingId;
            }

            id = R.id.titlePart;
            LinearLayout titlePart = ViewBindings.findChildViewById(rootView, id);
            if (titlePart == null) {
                break missingId;
            }

            id = R.id.tvSave;
            TextView tvSave = ViewBindings.findChildViewById(rootView, id);
            if (tvSave == null) {
                break missingId;
            }

            id = R.id.tvSaveMsg;
            TextView tvSaveMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvSaveMsg == null) {
                break missingId;
            }

            id = R.id.tvSaveTip;
            TextView tvSaveTip = ViewBindings.findChildViewById(rootView, id);
            if (tvSaveTip == null) {
                break missingId;
            }

            id = R.id.tvSubscribe;
            TextView tvSubscribe = ViewBindings.findChildViewById(rootView, id);
            if (tvSubscribe == null) {
                break missingId;
            }

            return new LayoutNotSaveControllerBinding((FrameLayout) rootView, backBtn, clContent, clTip, ivCloseTip, llTipContent, titlePart, tvSave, tvSaveMsg, tvSaveTip, tvSubscribe);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
