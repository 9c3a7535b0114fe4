/*
 * Gives typed access to a compact controller layout rooted in a ConstraintLayout. It holds a
 * background view, backward, forward and play-or-pause images, and close and full-screen images.
 * The overloads inflate and forward to bind, which checks six children in order and stops at the
 * first missing one. The root is not looked up; it is taken from the argument.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;

public final class LayoutControllerFloatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bg is typed only as View, so code using it gets no widget-specific methods without a cast.
   */
  @NonNull
  public final View bg;

  @NonNull
  public final ImageView ivBackward;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivForward;

  @NonNull
  public final ImageView ivFullScreen;

  @NonNull
  public final ImageView ivPlayOrPause;

  /**
   * root is the same object as rootView and as what getRoot returns, because bind fills both from
   * one cast of the argument.
   */
  @NonNull
  public final ConstraintLayout root;

  private LayoutControllerFloatBinding(@NonNull ConstraintLayout rootView, @NonNull View bg,
      @NonNull ImageView ivBackward, @NonNull ImageView ivClose, @NonNull ImageView ivForward,
      @NonNull ImageView ivFullScreen, @NonNull ImageView ivPlayOrPause,
      @NonNull ConstraintLayout root) {
    this.rootView = rootView;
    this.bg = bg;
    this.ivBackward = ivBackward;
    this.ivClose = ivClose;
    this.ivForward = ivForward;
    this.ivFullScreen = ivFullScreen;
    this.ivPlayOrPause = ivPlayOrPause;
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutControllerFloatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutControllerFloatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and attached afterwards only when requested, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_controller_float, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutControllerFloatBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The checks run bg, ivBackward, ivClose, ivForward, ivFullScreen, ivPlayOrPause. If
      // ivForward and ivPlayOrPause are both absent, the message names ivForward.
      id = R.id.bg;
      View bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.ivBackward;
      ImageView ivBackward = ViewBindings.findChildViewById(rootView, id);
      if (ivBackward == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivForward;
      ImageView ivForward = ViewBindings.findChildViewById(rootView, id);
      if (ivForward == null) {
        break missingId;
      }

      id = R.id.ivFullScreen;
      ImageView ivFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (ivFullScreen == null) {
        break missingId;
      }

      id = R.id.ivPlayOrPause;
      ImageView ivPlayOrPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayOrPause == null) {
        break missingId;
      }

      // No lookup happens for root, so it can never be reported missing. The cast throws
      // ClassCastException if the top view is not a ConstraintLayout.
      ConstraintLayout root = (ConstraintLayout) rootView;

      // The first and last constructor arguments are the same instance, so rootView and root
      // always match.
      return new LayoutControllerFloatBinding((ConstraintLayout) rootView, bg, ivBackward, ivClose,
          ivForward, ivFullScreen, ivPlayOrPause, root);
    }
    // This branch runs only after a break, with id still holding the constant of the view that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
