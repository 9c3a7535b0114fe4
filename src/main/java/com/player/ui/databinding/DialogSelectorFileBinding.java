/*
 * Binds R.layout.dialog_selector_file, whose top-level view is a LinearLayout, to typed references
 * for a close icon, a SkinColorPrimaryImageView, a RecyclerView and three text views. inflate
 * builds the tree and delegates to bind. bind resolves the six children in a fixed order, then
 * either constructs the binding or throws an exception naming the first id it could not find.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;
import com.dravovio.feature.skin.ext.widget.SkinColorPrimaryImageView;

public final class DialogSelectorFileBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final SkinColorPrimaryImageView ivFolderUp;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView tvCurPath;

    @NonNull
    public final TextView tvFloderUp;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private: instances come only from bind, after every child has been checked non-null.
     */
    private DialogSelectorFileBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
            @NonNull SkinColorPrimaryImageView ivFolderUp, @NonNull RecyclerView recyclerView,
            @NonNull TextView tvCurPath, @NonNull TextView tvFloderUp,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.ivFolderUp = ivFolderUp;
        this.recyclerView = recyclerView;
        this.tvCurPath = tvCurPath;
        this.tvFloderUp = tvFloderUp;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSelectorFileBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload: no parent, so no parent layout params and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSelectorFileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Because attachToRoot is false, this returns the layout root even when a parent is given;
        // the parent only supplies layout params.
        View root = inflater.inflate(R.layout.dialog_selector_file, parent, false);
        // addView needs a non-null parent here, or it throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSelectorFileBinding bind(@NonNull View rootView) {
        // Each lookup stores its id so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.ivClose;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                // break carries the current id out of the block for the error message and skips
                // the remaining lookups.
                break missingId;
            }

            id = R.id.ivFolderUp;
            // The lookup's return type is generic, so a view with this id but of another class
            // fails with ClassCastException at this assignment, not with the missing-view
            // exception.
            SkinColorPrimaryImageView ivFolderUp = ViewBindings.findChildViewById(rootView, id);
            if (ivFolderUp == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tvCurPath;
            TextView tvCurPath = ViewBindings.findChildViewById(rootView, id);
            if (tvCurPath == null) {
                break missingId;
            }

            id = R.id.tvFloderUp;
            TextView tvFloderUp = ViewBindings.findChildViewById(rootView, id);
            if (tvFloderUp == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Runs only after all six lookups succeed; the cast throws ClassCastException if the
            // root is not a LinearLayout.
            return new DialogSelectorFileBinding((LinearLayout) rootView, ivClose, ivFolderUp,
                    recyclerView, tvCurPath, tvFloderUp, tvTitle);
        }
        // Example: if ivClose and ivFolderUp exist but recyclerView does not, id is
        // R.id.recyclerView and the message reads Missing required view with ID: followed by its
        // full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
