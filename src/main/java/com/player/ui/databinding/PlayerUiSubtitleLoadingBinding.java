/*
 * Binds the player_ui_subtitle_loading layout, whose LinearLayout root also serves as a named
 * field, to typed references. Inflation, attachment and the id checks follow the same path as the
 * other bindings. Only two children, stateView and tvState, are looked up by id, and a missing one
 * is named in a NullPointerException.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;
import com.dravovio.feature.loadingstate.SubtitleLoadingView;

public final class PlayerUiSubtitleLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as the root that getRoot returns, not a separate child view.
   */
  @NonNull
  public final LinearLayout llDialogParent;

  @NonNull
  public final SubtitleLoadingView stateView;

  @NonNull
  public final TextView tvState;

  private PlayerUiSubtitleLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llDialogParent, @NonNull SubtitleLoadingView stateView,
      @NonNull TextView tvState) {
    this.rootView = rootView;
    this.llDialogParent = llDialogParent;
    this.stateView = stateView;
    this.tvState = tvState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerUiSubtitleLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerUiSubtitleLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.player_ui_subtitle_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerUiSubtitleLoadingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // The root is taken directly rather than searched for, because a descendant search never
      // matches rootView itself. This cast runs before any lookup, so a root that is not a
      // LinearLayout fails here before any id check.
      LinearLayout llDialogParent = (LinearLayout) rootView;

      id = R.id.stateView;
      SubtitleLoadingView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.tvState;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      // rootView is passed twice here, once as the root and once, already cast, as llDialogParent.
      return new PlayerUiSubtitleLoadingBinding((LinearLayout) rootView, llDialogParent, stateView,
          tvState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
