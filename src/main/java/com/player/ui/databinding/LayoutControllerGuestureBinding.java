/*
 * Inflates the player controller gesture layout and binds it, keeping its two FastWardRippleView
 * children and three ViewStub placeholders in final fields. Both inflate overloads end in bind, so
 * every instance comes from bind. bind looks the views up by id in a fixed order and throws on the
 * first one it cannot find, so a returned binding never has a null field.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;
import com.dravovio.ff.app.player.widget.FastWardRippleView;

/**
 * Holds only view references and no other state, so an instance stays tied to the one view tree it
 * was bound from.
 */
public final class LayoutControllerGuestureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FastWardRippleView playerFastBackwardRipple;

  @NonNull
  public final FastWardRippleView playerFastForwardRipple;

  @NonNull
  public final ViewStub viewStubFastWardClick;

  @NonNull
  public final ViewStub viewStubPressSpeedView;

  @NonNull
  public final ViewStub viewStubVolumeBrightness;

  private LayoutControllerGuestureBinding(@NonNull FrameLayout rootView,
      @NonNull FastWardRippleView playerFastBackwardRipple,
      @NonNull FastWardRippleView playerFastForwardRipple,
      @NonNull ViewStub viewStubFastWardClick, @NonNull ViewStub viewStubPressSpeedView,
      @NonNull ViewStub viewStubVolumeBrightness) {
    this.rootView = rootView;
    this.playerFastBackwardRipple = playerFastBackwardRipple;
    this.playerFastForwardRipple = playerFastForwardRipple;
    this.viewStubFastWardClick = viewStubFastWardClick;
    this.viewStubPressSpeedView = viewStubPressSpeedView;
    this.viewStubVolumeBrightness = viewStubVolumeBrightness;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutControllerGuestureBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the root is not attached and gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutControllerGuestureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the parent only supplies layout params, and attaching
    // is done by addView below. If attachToParent is true, parent must be non-null, or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.layout_controller_guesture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutControllerGuestureBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after any break it still holds the id of the view
    // that was not found, for the message below.
    int id;
    missingId: {
      // The lookups run in this order and the first miss ends them. For example, if both ripples
      // exist but viewStubFastWardClick does not, id is R.id.viewStubFastWardClick when the block
      // exits, and the last two stubs are never searched for.
      id = R.id.player_fast_backward_ripple;
      FastWardRippleView playerFastBackwardRipple = ViewBindings.findChildViewById(rootView, id);
      if (playerFastBackwardRipple == null) {
        break missingId;
      }

      id = R.id.player_fast_forward_ripple;
      FastWardRippleView playerFastForwardRipple = ViewBindings.findChildViewById(rootView, id);
      if (playerFastForwardRipple == null) {
        break missingId;
      }

      id = R.id.viewStubFastWardClick;
      ViewStub viewStubFastWardClick = ViewBindings.findChildViewById(rootView, id);
      if (viewStubFastWardClick == null) {
        break missingId;
      }

      id = R.id.view_stub_press_speed_view;
      ViewStub viewStubPressSpeedView = ViewBindings.findChildViewById(rootView, id);
      if (viewStubPressSpeedView == null) {
        break missingId;
      }

      id = R.id.viewStubVolumeBrightness;
      ViewStub viewStubVolumeBrightness = ViewBindings.findChildViewById(rootView, id);
      if (viewStubVolumeBrightness == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. If the root is not a FrameLayout, the cast
      // throws a ClassCastException instead of the NullPointerException below.
      return new LayoutControllerGuestureBinding((FrameLayout) rootView, playerFastBackwardRipple,
          playerFastForwardRipple, viewStubFastWardClick, viewStubPressSpeedView,
          viewStubVolumeBrightness);
    }
    // getResourceName turns the int id into its package:type/entry name, so the error names the
    // layout id and not a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
