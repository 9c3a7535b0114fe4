/*
 * Caches the views of the layout_video_switch_landscape layout, sixteen references plus the
 * ConstraintLayout root. Its fields match LayoutVideoSwitchBinding except that coverShadow and
 * tvReplay are absent here, so code that handles both bindings can rely only on the shared fields.
 * Both inflate overloads feed bind, which resolves fifteen children by ID in order and throws a
 * NullPointerException naming the first one missing, so every field of an instance is non-null.
 */
package com.dravovio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;
import com.dravovio.ff.app.player.widget.ProgressTextView;

public final class LayoutVideoSwitchLandscapeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCurrent;

  @NonNull
  public final ConstraintLayout clNext;

  /**
   * Typed only as View, so reaching any subclass behaviour needs a cast at the call site.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout flCover;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivCoverCurrent;

  @NonNull
  public final ImageView ivPlayerBack;

  /**
   * Same object as rootView; bind takes it by casting the root, with no lookup, so it cannot be
   * the view reported as missing.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView tvAction1;

  @NonNull
  public final TextView tvAction2;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final ProgressTextView tvProgress;

  @NonNull
  public final TextView tvReplayCurrent;

  @NonNull
  public final TextView tvShareCurrent;

  @NonNull
  public final TextView tvVideoName;

  @NonNull
  public final TextView tvVideoNameCurrent;

  /**
   * Private, so only bind creates instances, after every lookup has succeeded. Many parameters
   * share the TextView type, so the argument order in bind must match this list; a swap would
   * compile and bind the wrong views.
   */
  private LayoutVideoSwitchLandscapeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCurrent, @NonNull ConstraintLayout clNext,
      @NonNull View divider, @NonNull FrameLayout flCover, @NonNull ImageView ivCover,
      @NonNull ImageView ivCoverCurrent, @NonNull ImageView ivPlayerBack,
      @NonNull ConstraintLayout root, @NonNull TextView tvAction1, @NonNull TextView tvAction2,
      @NonNull TextView tvDuration, @NonNull ProgressTextView tvProgress,
      @NonNull TextView tvReplayCurrent, @NonNull TextView tvShareCurrent,
      @NonNull TextView tvVideoName, @NonNull TextView tvVideoNameCurrent) {
    this.rootView = rootView;
    this.clCurrent = clCurrent;
    this.clNext = clNext;
    this.divider = divider;
    this.flCover = flCover;
    this.ivCover = ivCover;
    this.ivCoverCurrent = ivCoverCurrent;
    this.ivPlayerBack = ivPlayerBack;
    this.root = root;
    this.tvAction1 = tvAction1;
    this.tvAction2 = tvAction2;
    this.tvDuration = tvDuration;
    this.tvProgress = tvProgress;
    this.tvReplayCurrent = tvReplayCurrent;
    this.tvShareCurrent = tvShareCurrent;
    this.tvVideoName = tvVideoName;
    this.tvVideoNameCurrent = tvVideoNameCurrent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVideoSwitchLandscapeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVideoSwitchLandscapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters because attachToRoot is false; the manual addView
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_video_switch_landscape, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVideoSwitchLandscapeBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Each lookup result lands in a local of its declared type, so a view with a matching ID but
    // another class fails with ClassCastException rather than the missing-view error.
    missingId: {
      id = R.id.clCurrent;
      ConstraintLayout clCurrent = ViewBindings.findChildViewById(rootView, id);
      if (clCurrent == null) {
        break missingId;
      }

      id = R.id.clNext;
      ConstraintLayout clNext = ViewBindings.findChildViewById(rootView, id);
      if (clNext == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.flCover;
      FrameLayout flCover = ViewBindings.findChildViewById(rootView, id);
      if (flCover == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivCoverCurrent;
      ImageView ivCoverCurrent = ViewBindings.findChildViewById(rootView, id);
      if (ivCoverCurrent == null) {
        break missingId;
      }

      id = R.id.ivPlayerBack;
      ImageView ivPlayerBack = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayerBack == null) {
        break missingId;
      }

      // Cast before the tvAction1 lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException here even if one of the later children is also absent.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.tvAction1;
      TextView tvAction1 = ViewBindings.findChildViewById(rootView, id);
      if (tvAction1 == null) {
        break missingId;
      }

      id = R.id.tvAction2;
      TextView tvAction2 = ViewBindings.findChildViewById(rootView, id);
      if (tvAction2 == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      ProgressTextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvReplayCurrent;
      TextView tvReplayCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvReplayCurrent == null) {
        break missingId;
      }

      id = R.id.tvShareCurrent;
      TextView tvShareCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvShareCurrent == null) {
        break missingId;
      }

      id = R.id.tvVideoName;
      TextView tvVideoName = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoName == null) {
        break missingId;
      }

      id = R.id.tvVideoNameCurrent;
      TextView tvVideoNameCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoNameCurrent == null) {
        break missingId;
      }

      // The second cast of rootView gives the same object already stored in root.
      return new LayoutVideoSwitchLandscapeBinding((ConstraintLayout) rootView, clCurrent, clNext,
          divider, flCover, ivCover, ivCoverCurrent, ivPlayerBack, root, tvAction1, tvAction2,
          tvDuration, tvProgress, tvReplayCurrent, tvShareCurrent, tvVideoName, tvVideoNameCurrent);
    }
    // If every lookup through tvShareCurrent succeeds but tvVideoName does not, id still holds
    // R.id.tvVideoName, and its full resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
