/*
 * Holds typed references to the views of the player_dialog_sleep_custom layout, whose root is a
 * ConstraintLayout and which includes two WheelView children. inflate builds the layout and
 * delegates to bind. bind resolves each of the six required children by id and throws on the first
 * one not found, so every constructed instance has all references set. Callers read the public
 * final fields and hand getRoot to whatever hosts the layout.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;
import com.dravovio.pl.base.widget.WheelView;

public final class PlayerDialogSleepCustomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView tvConfim;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WheelView wvHour;

  @NonNull
  public final WheelView wvMin;

  private PlayerDialogSleepCustomBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull LinearLayout linearLayout, @NonNull TextView tvConfim,
      @NonNull TextView tvTitle, @NonNull WheelView wvHour, @NonNull WheelView wvMin) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.linearLayout = linearLayout;
    this.tvConfim = tvConfim;
    this.tvTitle = tvTitle;
    this.wvHour = wvHour;
    this.wvMin = wvMin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerDialogSleepCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerDialogSleepCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the return value the layout's own root even when a
    // parent is given, which the cast in bind relies on. The parent still supplies layout
    // parameters.
    View root = inflater.inflate(R.layout.player_dialog_sleep_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerDialogSleepCustomBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The lookups run in a fixed order, ivBack first and wvMin last, so when several views are
    // absent the message names the earliest one. For example, a layout lacking both wvHour and
    // wvMin reports wvHour.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.tvConfim;
      TextView tvConfim = ViewBindings.findChildViewById(rootView, id);
      if (tvConfim == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.wvHour;
      WheelView wvHour = ViewBindings.findChildViewById(rootView, id);
      if (wvHour == null) {
        break missingId;
      }

      id = R.id.wvMin;
      WheelView wvMin = ViewBindings.findChildViewById(rootView, id);
      if (wvMin == null) {
        break missingId;
      }

      // Reachable only once all six views were found; a root that is not a ConstraintLayout makes
      // this cast throw ClassCastException instead.
      return new PlayerDialogSleepCustomBinding((ConstraintLayout) rootView, ivBack, linearLayout,
          tvConfim, tvTitle, wvHour, wvMin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
