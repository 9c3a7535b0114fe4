/*
 * Binds the player_ui_layout_fast_ward_click layout, a LinearLayout root with two FrameLayouts,
 * two TextViews, two FastWardArrowView views and a Space below it. Callers inflate, optionally
 * attach, and get back an object whose eight public fields all point into that tree. bind resolves
 * seven of those children by id in a fixed order and takes the eighth, playerFastWardClickLayout,
 * from the root itself, so that field and getRoot return the same view.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;
import com.dravovio.ff.app.player.widget.FastWardArrowView;

public final class PlayerUiLayoutFastWardClickBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FastWardArrowView fwvEnd;

  @NonNull
  public final FastWardArrowView fwvStart;

  @NonNull
  public final FrameLayout playerFastBackwardClickLayout;

  @NonNull
  public final TextView playerFastBackwardTx;

  @NonNull
  public final FrameLayout playerFastForwardClickLayout;

  @NonNull
  public final TextView playerFastForwardTx;

  @NonNull
  public final LinearLayout playerFastWardClickLayout;

  @NonNull
  public final Space space;

  private PlayerUiLayoutFastWardClickBinding(@NonNull LinearLayout rootView,
      @NonNull FastWardArrowView fwvEnd, @NonNull FastWardArrowView fwvStart,
      @NonNull FrameLayout playerFastBackwardClickLayout,
      @NonNull TextView playerFastBackwardTx,
      @NonNull FrameLayout playerFastForwardClickLayout,
      @NonNull TextView playerFastForwardTx,
      @NonNull LinearLayout playerFastWardClickLayout, @NonNull Space space) {
    this.rootView = rootView;
    this.fwvEnd = fwvEnd;
    this.fwvStart = fwvStart;
    this.playerFastBackwardClickLayout = playerFastBackwardClickLayout;
    this.playerFastBackwardTx = playerFastBackwardTx;
    this.playerFastForwardClickLayout = playerFastForwardClickLayout;
    this.playerFastForwardTx = playerFastForwardTx;
    this.playerFastWardClickLayout = playerFastWardClickLayout;
    this.space = space;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerUiLayoutFastWardClickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerUiLayoutFastWardClickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout's LinearLayout root is returned rather than parent;
    // attaching happens only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.player_ui_layout_fast_ward_click, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerUiLayoutFastWardClickBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fwvEnd;
      // The generic lookup assigns straight to FastWardArrowView, so a view with this id of
      // another type throws ClassCastException instead of taking the missing-view path.
      FastWardArrowView fwvEnd = ViewBindings.findChildViewById(rootView, id);
      if (fwvEnd == null) {
        break missingId;
      }

      id = R.id.fwvStart;
      FastWardArrowView fwvStart = ViewBindings.findChildViewById(rootView, id);
      if (fwvStart == null) {
        break missingId;
      }

      id = R.id.player_fast_backward_click_layout;
      FrameLayout playerFastBackwardClickLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerFastBackwardClickLayout == null) {
        break missingId;
      }

      id = R.id.player_fast_backward_tx;
      TextView playerFastBackwardTx = ViewBindings.findChildViewById(rootView, id);
      if (playerFastBackwardTx == null) {
        break missingId;
      }

      id = R.id.player_fast_forward_click_layout;
      FrameLayout playerFastForwardClickLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerFastForwardClickLayout == null) {
        break missingId;
      }

      id = R.id.player_fast_forward_tx;
      TextView playerFastForwardTx = ViewBindings.findChildViewById(rootView, id);
      if (playerFastForwardTx == null) {
        break missingId;
      }

      // Taken by cast rather than lookup because findChildViewById searches only below the root
      // and never returns it; the cast sits between lookups, so a root that is not a LinearLayout
      // fails only after the six children above are found.
      LinearLayout playerFastWardClickLayout = (LinearLayout) rootView;

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as playerFastWardClickLayout, so both fields
      // hold one object.
      return new PlayerUiLayoutFastWardClickBinding((LinearLayout) rootView, fwvEnd, fwvStart,
          playerFastBackwardClickLayout, playerFastBackwardTx, playerFastForwardClickLayout,
          playerFastForwardTx, playerFastWardClickLayout, space);
    }
    // id holds whichever lookup failed first; if fwvStart is absent, the message ends in
    // id/fwvStart and no later child is searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
