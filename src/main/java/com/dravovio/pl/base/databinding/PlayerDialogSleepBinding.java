/*
 * Holds typed references to the views of the player_dialog_sleep layout, whose root is a
 * LinearLayout. Callers get an instance from inflate, which builds the layout and hands its root
 * to bind, or they call bind on a root they already have. bind looks up each required child by id
 * and throws at the first one it does not find. As a result, a constructed instance always has all
 * twelve child references set. The fields are public and final, and getRoot returns the root given
 * to the constructor.
 */
package com.dravovio.pl.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;

public final class PlayerDialogSleepBinding implements ViewBinding {
  /**
   * The layout's top-level view, exposed only through getRoot so the ViewBinding contract returns
   * the instance bound here.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clTrackEnd;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final SwitchCompat switchTrackEnd;

  @NonNull
  public final TextView tvCustom;

  @NonNull
  public final TextView tvMin15;

  @NonNull
  public final TextView tvMin30;

  @NonNull
  public final TextView tvMin45;

  @NonNull
  public final TextView tvMin60;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvToEnd;

  @NonNull
  public final TextView tvTurnOff;

  /**
   * Private so that instances come only from bind, which has already checked that none of the
   * arguments is null.
   */
  private PlayerDialogSleepBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clTrackEnd, @NonNull View divider, @NonNull ImageView ivBack,
      @NonNull SwitchCompat switchTrackEnd, @NonNull TextView tvCustom, @NonNull TextView tvMin15,
      @NonNull TextView tvMin30, @NonNull TextView tvMin45, @NonNull TextView tvMin60,
      @NonNull TextView tvTitle, @NonNull TextView tvToEnd, @NonNull TextView tvTurnOff) {
    this.rootView = rootView;
    this.clTrackEnd = clTrackEnd;
    this.divider = divider;
    this.ivBack = ivBack;
    this.switchTrackEnd = switchTrackEnd;
    this.tvCustom = tvCustom;
    this.tvMin15 = tvMin15;
    this.tvMin30 = tvMin30;
    this.tvMin45 = tvMin45;
    this.tvMin60 = tvMin60;
    this.tvTitle = tvTitle;
    this.tvToEnd = tvToEnd;
    this.tvTurnOff = tvTurnOff;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerDialogSleepBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and is not
    // attached; the caller must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerDialogSleepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout parameters but with attach set to false, so the inflater
    // returns the layout's own root rather than the parent. Attaching is done separately below, so
    // bind receives that root in both cases.
    View root = inflater.inflate(R.layout.player_dialog_sleep, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerDialogSleepBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the view that was
    // not found. For example, if tvMin30 is absent, the six earlier lookups succeed and id holds
    // R.id.tvMin30 when control reaches the throw.
    missingId: {
      id = R.id.clTrackEnd;
      ConstraintLayout clTrackEnd = ViewBindings.findChildViewById(rootView, id);
      if (clTrackEnd == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.switchTrackEnd;
      SwitchCompat switchTrackEnd = ViewBindings.findChildViewById(rootView, id);
      if (switchTrackEnd == null) {
        break missingId;
      }

      id = R.id.tvCustom;
      TextView tvCustom = ViewBindings.findChildViewById(rootView, id);
      if (tvCustom == null) {
        break missingId;
      }

      id = R.id.tvMin15;
      TextView tvMin15 = ViewBindings.findChildViewById(rootView, id);
      if (tvMin15 == null) {
        break missingId;
      }

      id = R.id.tvMin30;
      TextView tvMin30 = ViewBindings.findChildViewById(rootView, id);
      if (tvMin30 == null) {
        break missingId;
      }

      id = R.id.tvMin45;
      TextView tvMin45 = ViewBindings.findChildViewById(rootView, id);
      if (tvMin45 == null) {
        break missingId;
      }

      id = R.id.tvMin60;
      TextView tvMin60 = ViewBindings.findChildViewById(rootView, id);
      if (tvMin60 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvToEnd;
      TextView tvToEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvToEnd == null) {
        break missingId;
      }

      id = R.id.tvTurnOff;
      TextView tvTurnOff = ViewBindings.findChildViewById(rootView, id);
      if (tvTurnOff == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found a view; the cast throws ClassCastException if
      // the supplied root is not a LinearLayout.
      return new PlayerDialogSleepBinding((LinearLayout) rootView, clTrackEnd, divider, ivBack,
          switchTrackEnd, tvCustom, tvMin15, tvMin30, tvMin45, tvMin60, tvTitle, tvToEnd, tvTurnOff);
    }
    // Turns the numeric id into its resource name so the exception message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
