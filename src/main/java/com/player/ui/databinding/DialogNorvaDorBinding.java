/*
 * Binds the layout R.layout.dialog_float_permission to typed references: a check box, a
 * ConstraintLayout with id root, and three text views. inflate creates the view tree and passes it
 * to bind, which resolves the five children in order and throws if any is missing. The top-level
 * view is a NestedScrollView, so here root is a child found by id, not the object that getRoot()
 * returns.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;

public final class DialogNorvaDorBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final AppCompatCheckBox checkBox;

    /**
     * Found by R.id.root under the scroll view; it is a different object from rootView.
     */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvNegative;

    @NonNull
    public final TextView tvPositive;

    /**
     * Private: bind is the only caller, and it calls only after all five lookups succeed.
     */
    private DialogNorvaDorBinding(@NonNull NestedScrollView rootView,
            @NonNull AppCompatCheckBox checkBox, @NonNull ConstraintLayout root,
            @NonNull TextView tvContent, @NonNull TextView tvNegative,
            @NonNull TextView tvPositive) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.root = root;
        this.tvContent = tvContent;
        this.tvNegative = tvNegative;
        this.tvPositive = tvPositive;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogNorvaDorBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and no attachment, so the inflated view stands alone until the caller
        // places it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogNorvaDorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that the returned view is the layout root, which bind
        // expects, and not the parent.
        View root = inflater.inflate(R.layout.dialog_float_permission, parent, false);
        // attachToParent true needs a non-null parent, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogNorvaDorBinding bind(@NonNull View rootView) {
        // Each lookup stores its id so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.checkBox;
            AppCompatCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                // Jumping out keeps R.id.checkBox in id, so the exception after the block names
                // this view.
                break missingId;
            }

            id = R.id.root;
            ConstraintLayout root = ViewBindings.findChildViewById(rootView, id);
            if (root == null) {
                break missingId;
            }

            id = R.id.tvContent;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tvNegative;
            TextView tvNegative = ViewBindings.findChildViewById(rootView, id);
            if (tvNegative == null) {
                break missingId;
            }

            id = R.id.tvPositive;
            TextView tvPositive = ViewBindings.findChildViewById(rootView, id);
            if (tvPositive == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the view given to bind is not a
            // NestedScrollView; that check happens only after all lookups pass.
            return new DialogNorvaDorBinding((NestedScrollView) rootView, checkBox, root,
                    tvContent, tvNegative, tvPositive);
        }
        // Example: with checkBox and root found but tvContent missing, id holds R.id.tvContent.
        // The message names tvContent even if tvNegative and tvPositive are also missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
