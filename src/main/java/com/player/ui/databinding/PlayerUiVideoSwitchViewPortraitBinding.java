/*
 * Binds the player_ui_video_switch_view_portrait layout, whose root is a FrameLayout, to seven
 * typed child views. Both inflate overloads inflate the layout detached, attach it when asked, and
 * call bind. bind checks each id in declaration order and throws a NullPointerException naming the
 * first one missing. It looks up the same ids and field types as
 * PlayerUiVideoSwitchViewLandscapeUpBinding, but its root type differs, so the two bindings cannot
 * bind each other's layouts.
 */
package com.player.ui.databinding;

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
import com.dravovio.ff.app.player.widget.ProgressTextView;

public final class PlayerUiVideoSwitchViewPortraitBinding implements ViewBinding {
  /**
   * FrameLayout here, where the other binding of the same seven ids keeps a LinearLayout, so
   * getRoot returns a different type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clUpNext;

  @NonNull
  public final FrameLayout flCover;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final LinearLayout llNext;

  @NonNull
  public final LinearLayout llReplay;

  @NonNull
  public final ProgressTextView tvProgress;

  @NonNull
  public final TextView tvVideoName;

  private PlayerUiVideoSwitchViewPortraitBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clUpNext, @NonNull FrameLayout flCover, @NonNull ImageView ivCover,
      @NonNull LinearLayout llNext, @NonNull LinearLayout llReplay,
      @NonNull ProgressTextView tvProgress, @NonNull TextView tvVideoName) {
    this.rootView = rootView;
    this.clUpNext = clUpNext;
    this.flCover = flCover;
    this.ivCover = ivCover;
    this.llNext = llNext;
    this.llReplay = llReplay;
    this.tvProgress = tvProgress;
    this.tvVideoName = tvVideoName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerUiVideoSwitchViewPortraitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerUiVideoSwitchViewPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a parent with attachToParent false still lets the inflater give the root matching
    // layout params without attaching it.
    View root = inflater.inflate(R.layout.player_ui_video_switch_view_portrait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout containing all seven ids among its descendants. A missing id is
   * reported before the root type is checked.
   */
  @NonNull
  public static PlayerUiVideoSwitchViewPortraitBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Breaking out with the last id assigned lets one shared exit report any of the seven lookups;
    // for example, a null ivCover leaves id at R.id.ivCover.
    missingId: {
      id = R.id.clUpNext;
      ConstraintLayout clUpNext = ViewBindings.findChildViewById(rootView, id);
      if (clUpNext == null) {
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

      id = R.id.llNext;
      LinearLayout llNext = ViewBindings.findChildViewById(rootView, id);
      if (llNext == null) {
        break missingId;
      }

      id = R.id.llReplay;
      LinearLayout llReplay = ViewBindings.findChildViewById(rootView, id);
      if (llReplay == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      ProgressTextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvVideoName;
      TextView tvVideoName = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoName == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, even though every child
      // was found.
      return new PlayerUiVideoSwitchViewPortraitBinding((FrameLayout) rootView, clUpNext, flCover,
          ivCover, llNext, llReplay, tvProgress, tvVideoName);
    }
    // This is reached only through a break, so id always holds the one lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
