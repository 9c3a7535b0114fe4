/*
 * Binds the player_ui_video_switch_view layout, whose root is a FrameLayout, to two direct
 * children and to a nested binding for an included sub-layout. inflate builds the tree and calls
 * bind. bind finds the two direct children, then finds the container of the included layout and
 * passes it to PlayerUiVideoSwitchViewLandscapeUpBinding.bind, which checks that layout's own
 * children. A missing id at either level ends in a NullPointerException naming that id.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;

public final class PlayerUiVideoSwitchViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flVideoSwitch;

  @NonNull
  public final ImageView ivPlayerBack;

  /**
   * Holds a full binding rather than a view, so the included layout's children are reached through
   * this field's own public fields.
   */
  @NonNull
  public final PlayerUiVideoSwitchViewLandscapeUpBinding playerUiVideoSwitchViewLandscapeUp;

  private PlayerUiVideoSwitchViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flVideoSwitch, @NonNull ImageView ivPlayerBack,
      @NonNull PlayerUiVideoSwitchViewLandscapeUpBinding playerUiVideoSwitchViewLandscapeUp) {
    this.rootView = rootView;
    this.flVideoSwitch = flVideoSwitch;
    this.ivPlayerBack = ivPlayerBack;
    this.playerUiVideoSwitchViewLandscapeUp = playerUiVideoSwitchViewLandscapeUp;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerUiVideoSwitchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerUiVideoSwitchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated tree includes the sub-layout, which is bound later in bind and not inflated
    // separately.
    View root = inflater.inflate(R.layout.player_ui_video_switch_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerUiVideoSwitchViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.flVideoSwitch;
      FrameLayout flVideoSwitch = ViewBindings.findChildViewById(rootView, id);
      if (flVideoSwitch == null) {
        break missingId;
      }

      id = R.id.ivPlayerBack;
      ImageView ivPlayerBack = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayerBack == null) {
        break missingId;
      }

      // The id looked up here is that of the included layout's root in this tree, not an id
      // defined inside the included layout.
      id = R.id.player_ui_video_switch_view_landscape_up;
      View playerUiVideoSwitchViewLandscapeUp = ViewBindings.findChildViewById(rootView, id);
      if (playerUiVideoSwitchViewLandscapeUp == null) {
        break missingId;
      }
      // The nested bind can itself throw, naming a missing child of the included layout such as
      // tvProgress. That exception is not caught here, so it reaches the caller unchanged. The
      // found view must also be a LinearLayout, or the nested cast fails.
      PlayerUiVideoSwitchViewLandscapeUpBinding binding_playerUiVideoSwitchViewLandscapeUp = PlayerUiVideoSwitchViewLandscapeUpBinding.bind(playerUiVideoSwitchViewLandscapeUp);

      return new PlayerUiVideoSwitchViewBinding((FrameLayout) rootView, flVideoSwitch, ivPlayerBack,
          binding_playerUiVideoSwitchViewLandscapeUp);
    }
    // Only failures at this level reach this point. id then holds one of the three direct lookups,
    // never an id from inside the included layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
