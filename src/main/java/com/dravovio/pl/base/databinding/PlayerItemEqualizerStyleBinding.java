/*
 * Holds a typed reference to tvStyleName, the single required child of the
 * player_item_equalizer_style layout, whose root is a ConstraintLayout. inflate creates the layout
 * and hands its root to bind. bind returns a binding only when tvStyleName is found; otherwise it
 * throws with that view's resource name.
 */
package com.dravovio.pl.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;

public final class PlayerItemEqualizerStyleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvStyleName;

  private PlayerItemEqualizerStyleBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvStyleName) {
    this.rootView = rootView;
    this.tvStyleName = tvStyleName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerItemEqualizerStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerItemEqualizerStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout parameters here. Attaching, when requested, happens
    // through addView so that bind still receives the layout root.
    View root = inflater.inflate(R.layout.player_item_equalizer_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerItemEqualizerStyleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tvStyleName;
      TextView tvStyleName = ViewBindings.findChildViewById(rootView, id);
      if (tvStyleName == null) {
        break missingId;
      }

      // The root is cast, so binding a view that is not a ConstraintLayout throws
      // ClassCastException.
      return new PlayerItemEqualizerStyleBinding((ConstraintLayout) rootView, tvStyleName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
