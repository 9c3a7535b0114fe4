/*
 * Wraps the player_dialog_video_setting layout so callers reach its fourteen child views through
 * typed final fields instead of repeated lookups. Both inflate overloads build the view tree and
 * pass its root to bind. bind looks up each required child by resource id in a fixed order and
 * hands them all to the private constructor. If any child is absent, bind throws a
 * NullPointerException naming the first missing id, so an instance only exists with every field
 * set.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;

public final class PlayerDialogVideoSettingBinding implements ViewBinding {
  /**
   * Typed as NestedScrollView because bind casts the given root to that type; it is reachable only
   * through getRoot.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView ivBrightness;

  @NonNull
  public final LinearLayout llDecoder;

  @NonNull
  public final LinearLayout llLoop;

  @NonNull
  public final LinearLayout llNightMode;

  @NonNull
  public final SeekBar pbBrightness;

  @NonNull
  public final TextView rbHW;

  @NonNull
  public final TextView rbSW;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwitchCompat switchNightMode;

  @NonNull
  public final TextView tvInOrder;

  @NonNull
  public final TextView tvNightMode;

  @NonNull
  public final TextView tvRepeat;

  @NonNull
  public final TextView tvShuffle;

  @NonNull
  public final TextView tvStop;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private PlayerDialogVideoSettingBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView ivBrightness, @NonNull LinearLayout llDecoder,
      @NonNull LinearLayout llLoop, @NonNull LinearLayout llNightMode,
      @NonNull SeekBar pbBrightness, @NonNull TextView rbHW, @NonNull TextView rbSW,
      @NonNull RecyclerView recyclerView, @NonNull SwitchCompat switchNightMode,
      @NonNull TextView tvInOrder, @NonNull TextView tvNightMode, @NonNull TextView tvRepeat,
      @NonNull TextView tvShuffle, @NonNull TextView tvStop) {
    this.rootView = rootView;
    this.ivBrightness = ivBrightness;
    this.llDecoder = llDecoder;
    this.llLoop = llLoop;
    this.llNightMode = llNightMode;
    this.pbBrightness = pbBrightness;
    this.rbHW = rbHW;
    this.rbSW = rbSW;
    this.recyclerView = recyclerView;
    this.switchNightMode = switchNightMode;
    this.tvInOrder = tvInOrder;
    this.tvNightMode = tvNightMode;
    this.tvRepeat = tvRepeat;
    this.tvShuffle = tvShuffle;
    this.tvStop = tvStop;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is not attached and the caller must add getRoot() to a
   * view tree itself.
   */
  @NonNull
  public static PlayerDialogVideoSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A parent lets the inflater build layout params for the root even when attachToParent is false;
   * when attachToParent is true, parent must be non-null because addView is called on it directly.
   */
  @NonNull
  public static PlayerDialogVideoSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root rather than parent, and
    // bind always receives that root whether or not it is attached below.
    View root = inflater.inflate(R.layout.player_dialog_video_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerDialogVideoSettingBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the resource id
    // not found; reaching the return inside means every lookup succeeded.
    missingId: {
      id = R.id.ivBrightness;
      // findChildViewById searches only below rootView and returns null when rootView is not a
      // ViewGroup; a found view of another type throws ClassCastException on this typed
      // assignment.
      ImageView ivBrightness = ViewBindings.findChildViewById(rootView, id);
      if (ivBrightness == null) {
        break missingId;
      }

      id = R.id.llDecoder;
      LinearLayout llDecoder = ViewBindings.findChildViewById(rootView, id);
      if (llDecoder == null) {
        break missingId;
      }

      id = R.id.llLoop;
      LinearLayout llLoop = ViewBindings.findChildViewById(rootView, id);
      if (llLoop == null) {
        break missingId;
      }

      id = R.id.llNightMode;
      LinearLayout llNightMode = ViewBindings.findChildViewById(rootView, id);
      if (llNightMode == null) {
        break missingId;
      }

      id = R.id.pbBrightness;
      SeekBar pbBrightness = ViewBindings.findChildViewById(rootView, id);
      if (pbBrightness == null) {
        break missingId;
      }

      id = R.id.rbHW;
      TextView rbHW = ViewBindings.findChildViewById(rootView, id);
      if (rbHW == null) {
        break missingId;
      }

      id = R.id.rbSW;
      TextView rbSW = ViewBindings.findChildViewById(rootView, id);
      if (rbSW == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.switchNightMode;
      SwitchCompat switchNightMode = ViewBindings.findChildViewById(rootView, id);
      if (switchNightMode == null) {
        break missingId;
      }

      id = R.id.tvInOrder;
      TextView tvInOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvInOrder == null) {
        break missingId;
      }

      id = R.id.tvNightMode;
      TextView tvNightMode = ViewBindings.findChildViewById(rootView, id);
      if (tvNightMode == null) {
        break missingId;
      }

      id = R.id.tvRepeat;
      TextView tvRepeat = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeat == null) {
        break missingId;
      }

      id = R.id.tvShuffle;
      TextView tvShuffle = ViewBindings.findChildViewById(rootView, id);
      if (tvShuffle == null) {
        break missingId;
      }

      id = R.id.tvStop;
      TextView tvStop = ViewBindings.findChildViewById(rootView, id);
      if (tvStop == null) {
        break missingId;
      }

      // The cast runs only after all fourteen lookups pass, so a root that is not a
      // NestedScrollView throws ClassCastException here rather than the missing-view error.
      return new PlayerDialogVideoSettingBinding((NestedScrollView) rootView, ivBrightness,
          llDecoder, llLoop, llNightMode, pbBrightness, rbHW, rbSW, recyclerView, switchNightMode,
          tvInOrder, tvNightMode, tvRepeat, tvShuffle, tvStop);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so a missing tvStop
    // yields a message ending in id/tvStop instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
