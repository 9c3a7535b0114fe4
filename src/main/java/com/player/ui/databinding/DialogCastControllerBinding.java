/*
 * Binds the cast controller dialog layout to typed view references. inflate turns
 * R.layout.dialog_cast_controller into a view tree and hands it to bind. bind looks up each
 * required child by id and builds the binding only when all ten are present. Whether a caller
 * inflates fresh views or binds a tree that already exists, the same checks run. The constructor
 * is private, so bind is the only way to get an instance, and its fields are fixed for the
 * binding's life.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;
import com.dravovio.ff.app.player.cast.CastControllerView;

public final class DialogCastControllerBinding implements ViewBinding {
    /**
     * Top-level view of the layout, returned through getRoot() as the ViewBinding contract
     * requires.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CastControllerView castControllerView;

    @NonNull
    public final ConstraintLayout clBottom;

    @NonNull
    public final TextView hasPlayed;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivCast;

    @NonNull
    public final ProgressBar progress;

    /**
     * Same object as rootView: bind fills it by casting the root view itself, not by a child
     * lookup.
     */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final SeekBar seekbar;

    @NonNull
    public final TextView tvDeviceName;

    @NonNull
    public final TextView tvDuration;

    @NonNull
    public final TextView tvVideoName;

    /**
     * Private, so every instance comes from bind after each child has been checked non-null.
     */
    private DialogCastControllerBinding(@NonNull ConstraintLayout rootView,
            @NonNull CastControllerView castControllerView, @NonNull ConstraintLayout clBottom,
            @NonNull TextView hasPlayed, @NonNull ImageView ivBack, @NonNull ImageView ivCast,
            @NonNull ProgressBar progress, @NonNull ConstraintLayout root,
            @NonNull SeekBar seekbar, @NonNull TextView tvDeviceName, @NonNull TextView tvDuration,
            @NonNull TextView tvVideoName) {
        this.rootView = rootView;
        this.castControllerView = castControllerView;
        this.clBottom = clBottom;
        this.hasPlayed = hasPlayed;
        this.ivBack = ivBack;
        this.ivCast = ivCast;
        this.progress = progress;
        this.root = root;
        this.seekbar = seekbar;
        this.tvDeviceName = tvDeviceName;
        this.tvDuration = tvDuration;
        this.tvVideoName = tvVideoName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCastControllerBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no parent to build layout params from, and nothing gets
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCastControllerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false so that inflate returns the layout's own root rather
        // than the parent; when attachment is requested, it is done by hand just below.
        View root = inflater.inflate(R.layout.dialog_cast_controller, parent, false);
        // Passing attachToParent as true with a null parent throws NullPointerException at
        // addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCastControllerBinding bind(@NonNull View rootView) {
        // Each lookup stores its id so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.castControllerView;
            // findChildViewById searches under rootView and returns null when no view has this id.
            CastControllerView castControllerView = ViewBindings.findChildViewById(rootView, id);
            if (castControllerView == null) {
                // break leaves the labelled block with id still holding the view that was not
                // found, so every later lookup is skipped.
                break missingId;
            }

            id = R.id.clBottom;
            ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
            if (clBottom == null) {
                break missingId;
            }

            id = R.id.has_played;
            TextView hasPlayed = ViewBindings.findChildViewById(rootView, id);
            if (hasPlayed == null) {
                break missingId;
            }

            id = R.id.ivBack;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.ivCast;
            ImageView ivCast = ViewBindings.findChildViewById(rootView, id);
            if (ivCast == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // The cast throws ClassCastException when bind gets a view that is not a
            // ConstraintLayout.
            ConstraintLayout root = (ConstraintLayout) rootView;

            id = R.id.seekbar;
            SeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
            if (seekbar == null) {
                break missingId;
            }

            id = R.id.tvDeviceName;
            TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceName == null) {
                break missingId;
            }

            id = R.id.tvDuration;
            TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvDuration == null) {
                break missingId;
            }

            id = R.id.tvVideoName;
            TextView tvVideoName = ViewBindings.findChildViewById(rootView, id);
            if (tvVideoName == null) {
                break missingId;
            }

            // Reached only when all ten lookups found their view.
            return new DialogCastControllerBinding((ConstraintLayout) rootView, castControllerView,
                    clBottom, hasPlayed, ivBack, ivCast, progress, root, seekbar, tvDeviceName,
                    tvDuration, tvVideoName);
        }
        // Example: if castControllerView and clBottom are found but has_played is not, id is
        // R.id.has_played here. The message then ends with a name of the form
        // package:id/has_played. Only the first missing id is ever reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
