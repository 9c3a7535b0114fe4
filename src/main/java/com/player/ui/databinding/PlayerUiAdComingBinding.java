/*
 * Binds the player_ui_ad_coming layout, whose single required child is tvSecond. inflate adds the
 * layout's views into a caller-supplied parent and then binds that parent, so getRoot returns the
 * container that was passed in.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;

public final class PlayerUiAdComingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvSecond;

  private PlayerUiAdComingBinding(@NonNull View rootView, @NonNull TextView tvSecond) {
    this.rootView = rootView;
    this.tvSecond = tvSecond;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerUiAdComingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Makes a null parent fail with the message parent before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout to parent, so bind searches parent, including
    // any children it already held, for tvSecond.
    inflater.inflate(R.layout.player_ui_ad_coming, parent);
    return bind(parent);
  }

  @NonNull
  public static PlayerUiAdComingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvSecond;
      TextView tvSecond = ViewBindings.findChildViewById(rootView, id);
      if (tvSecond == null) {
        break missingId;
      }

      return new PlayerUiAdComingBinding(rootView, tvSecond);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
