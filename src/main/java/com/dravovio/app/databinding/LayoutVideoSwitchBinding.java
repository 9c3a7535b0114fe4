/*
 * Caches the views of the layout_video_switch layout, eighteen references plus the
 * ConstraintLayout root, so callers can read and update them without repeated lookups. Both
 * inflate overloads pass the inflated tree to bind, which looks up seventeen required children by
 * ID in a fixed order and stops at the first one absent, throwing a NullPointerException that
 * names it. Only a fully resolved tree yields an instance, so every public field is non-null and
 * fixed for the binding's life. The root is reachable both through getRoot and through the root
 * field.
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

public final class LayoutVideoSwitchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCurrent;

  @NonNull
  public final ConstraintLayout clNext;

  /**
   * Typed only as View, so callers get no subclass methods without a cast; divider is typed the
   * same way.
   */
  @NonNull
  public final View coverShadow;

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
   * Same object as rootView, taken by casting the root rather than by a lookup, so it never causes
   * the missing-view error.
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
  public final TextView tvReplay;

  @NonNull
  public final TextView tvReplayCurrent;

  @NonNull
  public final TextView tvShareCurrent;

  @NonNull
  public final TextView tvVideoName;

  @NonNull
  public final TextView tvVideoNameCurrent;

  /**
   * Private, so instances come only from bind with views that were all found. The argument order
   * must match the call in bind: most parameters share the TextView type, so a swapped pair would
   * still compile and bind the wrong views.
   */
  private LayoutVideoSwitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCurrent, @NonNull ConstraintLayout clNext,
      @NonNull View coverShadow, @NonNull View divider, @NonNull FrameLayout flCover,
      @NonNull ImageView ivCover, @NonNull ImageView ivCoverCurrent,
      @NonNull ImageView ivPlayerBack, @NonNull ConstraintLayout root, @NonNull TextView tvAction1,
      @NonNull TextView tvAction2, @NonNull TextView tvDuration,
      @NonNull ProgressTextView tvProgress, @NonNull TextView tvReplay,
      @NonNull TextView tvReplayCurrent, @NonNull TextView tvShareCurrent,
      @NonNull TextView tvVideoName, @NonNull TextView tvVideoNameCurrent) {
    this.rootView = rootView;
    this.clCurrent = clCurrent;
    this.clNext = clNext;
    this.coverShadow = coverShadow;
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
    this.tvReplay = tvReplay;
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
  public static LayoutVideoSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVideoSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only provides layout parameters; addView attaches the
    // root afterwards and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_video_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVideoSwitchBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Each result is assigned to a local of its declared type, so a view that has the right ID but
    // a different class fails with ClassCastException instead of being reported as missing.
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

      id = R.id.coverShadow;
      View coverShadow = ViewBindings.findChildViewById(rootView, id);
      if (coverShadow == null) {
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

      // This cast runs before the tvAction1 lookup, so a root that is not a ConstraintLayout fails
      // here with ClassCastException even when a later child is also missing; a FrameLayout root
      // lacking tvAction2, for example, never reaches that check.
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

      id = R.id.tvReplay;
      TextView tvReplay = ViewBindings.findChildViewById(rootView, id);
      if (tvReplay == null) {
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

      // rootView is cast again for the private field, which yields the same object already held in
      // root.
      return new LayoutVideoSwitchBinding((ConstraintLayout) rootView, clCurrent, clNext,
          coverShadow, divider, flCover, ivCover, ivCoverCurrent, ivPlayerBack, root, tvAction1,
          tvAction2, tvDuration, tvProgress, tvReplay, tvReplayCurrent, tvShareCurrent, tvVideoName,
          tvVideoNameCurrent);
    }
    // getResourceName turns the failing ID into its package:type/entry name for the message; if
    // every lookup through tvProgress succeeds but tvReplay does not, id still holds R.id.tvReplay
    // and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
