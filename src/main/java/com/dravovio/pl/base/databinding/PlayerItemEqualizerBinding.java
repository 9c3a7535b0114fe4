/*
 * Holds typed references to the views of the player_item_equalizer layout: a VerticalSeekBar, a
 * VerticalSeekBarWrapper and a TextView under a LinearLayout root. inflate creates the layout and
 * passes its root to bind. bind looks up the three children by id and throws on the first absent
 * one, so a constructed binding never holds a null child reference.
 */
package com.dravovio.pl.base.databinding;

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
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;

public final class PlayerItemEqualizerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VerticalSeekBar seekBar;

  @NonNull
  public final VerticalSeekBarWrapper seekBarContainer;

  @NonNull
  public final TextView tvHz;

  private PlayerItemEqualizerBinding(@NonNull LinearLayout rootView,
      @NonNull VerticalSeekBar seekBar, @NonNull VerticalSeekBarWrapper seekBarContainer,
      @NonNull TextView tvHz) {
    this.rootView = rootView;
    this.seekBar = seekBar;
    this.seekBarContainer = seekBarContainer;
    this.tvHz = tvHz;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerItemEqualizerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerItemEqualizerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false here so the inflater returns the item root instead of the parent. When
    // attachToParent is true the root is added to the parent afterwards, so parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.player_item_equalizer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerItemEqualizerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The lookup order is seekBar, seekBarContainer, tvHz. If the root lacks only tvHz, id holds
    // R.id.tvHz when the break jumps to the throw.
    missingId: {
      id = R.id.seekBar;
      VerticalSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.seekBarContainer;
      VerticalSeekBarWrapper seekBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (seekBarContainer == null) {
        break missingId;
      }

      id = R.id.tvHz;
      TextView tvHz = ViewBindings.findChildViewById(rootView, id);
      if (tvHz == null) {
        break missingId;
      }

      return new PlayerItemEqualizerBinding((LinearLayout) rootView, seekBar, seekBarContainer,
          tvHz);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
